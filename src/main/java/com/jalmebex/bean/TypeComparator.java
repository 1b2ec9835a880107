package com.jalmebex.bean;

import java.util.Comparator;

/**
 * Folders first, then pictures, then videos; by name within each.
 */
class TypeComparator implements Comparator {
	private static final String ORDER = "DIV";

	@Override
	public int compare(Object a, Object b) {
		int c = ORDER.indexOf(((CommonFile) a).getType()) - ORDER.indexOf(((CommonFile) b).getType());
		return c != 0 ? c : CommonFolder.BY_NAME.compare(a, b);
	}
}
