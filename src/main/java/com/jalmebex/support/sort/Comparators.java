/*
 * Holds a shared comparator that defers to NameCompare, so paths sort with case ignored and runs
 * of digits by their value.
 */
package com.jalmebex.support.sort;

import java.util.Comparator;

/**
 * Shared orders.
 */
public class Comparators {

	/**
	 * Paths in natural order, so "/a/img2" comes before "/a/img10".
	 */
	public static final Comparator<String> PATH_ORDER = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			return NameCompare.compare(a, b);
		}
	};
}
