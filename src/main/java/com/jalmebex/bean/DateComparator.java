package com.jalmebex.bean;

import java.util.Comparator;

/**
 * Files by time, newest first, then by name.
 */
class DateComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		int c = Long.compare(((CommonFile) b).getLastModified(), ((CommonFile) a).getLastModified());
		return c != 0 ? c : CommonFolder.BY_NAME.compare(a, b);
	}
}
