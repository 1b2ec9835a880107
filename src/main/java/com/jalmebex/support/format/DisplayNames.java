/*
 * Strips the extension from picture and video names only; a name whose only dot is at position 0,
 * such as ".jpg", stays whole.
 */
package com.jalmebex.support.format;

/**
 * How a file name is shown: without its extension, for pictures and videos.
 */
public class DisplayNames {

	public static String get(String name, char type) {
		int dot = name.lastIndexOf('.');
		return (type == 'I' || type == 'V') && dot > 0 ? name.substring(0, dot) : name;
	}
}
