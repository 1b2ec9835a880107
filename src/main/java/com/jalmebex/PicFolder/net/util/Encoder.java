/*
 * Form-encodes text with URLEncoder in UTF-8, e.g. "a b&c" becomes "a+b%26c"; the text is returned
 * unchanged only if that charset is unsupported.
 */
package com.jalmebex.PicFolder.net.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Encoder {

	/**
	 * The query encoded once more, for a server that takes it as one value.
	 */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, Constants.QUERY_CHARSET);
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
