package com.jalmebex.bean;

import com.jalmebex.support.sort.NameCompare;

import java.util.Comparator;

/**
 * Files by name, in natural order.
 */
class NameComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		return NameCompare.compare(((CommonFile) a).getName(), ((CommonFile) b).getName());
	}
}
