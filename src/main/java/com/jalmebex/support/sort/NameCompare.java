/*
 * Walks both strings together, comparing runs of digits as numbers and other characters
 * case-insensitively. Only when nothing differs does it fall back to String.compareTo.
 */
package com.jalmebex.support.sort;

/**
 * Natural order of names: case is ignored, and runs of digits compare by their value, so "img2"
 * comes before "img10".
 */
public class NameCompare {

	public static int compare(String a, String b) {
		int i = 0, j = 0, la = a.length(), lb = b.length();
		while (i < la && j < lb) {
			char ca = a.charAt(i), cb = b.charAt(j);
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int si = i, sj = j;
				// Leading zeros are skipped, so "07" and "7" compare as equal numbers.
				while (si < la && a.charAt(si) == '0')
					si++;
				while (sj < lb && b.charAt(sj) == '0')
					sj++;
				int ei = si, ej = sj;
				while (ei < la && Character.isDigit(a.charAt(ei)))
					ei++;
				while (ej < lb && Character.isDigit(b.charAt(ej)))
					ej++;
				// A longer run without its zeros is the larger number, and runs of equal length
				// compare digit by digit, so numbers of any size compare without parsing or
				// overflow.
				if (ei - si != ej - sj)
					return (ei - si) - (ej - sj);
				int c = a.substring(si, ei).compareTo(b.substring(sj, ej));
				if (c != 0)
					return c;
				i = ei;
				j = ej;
			} else {
				int c = Character.toLowerCase(ca) - Character.toLowerCase(cb);
				if (c != 0)
					return c;
				i++;
				j++;
			}
		}
		// When one string runs out first, the shorter remainder sorts first.
		if (i < la || j < lb)
			return (la - i) - (lb - j);
		// Strings equal under these rules, such as "A" and "a" or "img07" and "img7", are ordered
		// by compareTo, so only identical strings give 0.
		return a.compareTo(b);
	}
}
