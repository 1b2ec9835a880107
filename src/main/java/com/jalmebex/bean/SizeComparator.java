package com.jalmebex.bean;

import java.util.Comparator;

/**
 * Files by size, smallest first, then by name.
 */
class SizeComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		int c = Long.compare(((CommonFile) a).getSize(), ((CommonFile) b).getSize());
		return c != 0 ? c : CommonFolder.BY_NAME.compare(a, b);
	}
}
