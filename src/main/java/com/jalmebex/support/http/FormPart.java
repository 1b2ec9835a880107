/*
 * Holds one part for HttpUtils.writeMultipart: the body, a flag choosing UTF-8 text or an
 * InputStream copy, and alternating header names and values.
 */
package com.jalmebex.support.http;

/**
 * One part of a multipart body: a text written as UTF-8, or an InputStream copied as it is, after
 * its header pairs (name, value, name, value...).
 */
public class FormPart {
	final Object body;
	final boolean isText;
	final String[] headers;

	public FormPart(Object body, boolean isText, String... headers) {
		this.body = body;
		this.isText = isText;
		this.headers = headers;
	}
}
