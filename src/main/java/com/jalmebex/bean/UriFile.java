package com.jalmebex.bean;

import android.net.Uri;

/**
 * A file known only by its uri; a file:// one has the uri's path.
 */
public class UriFile extends CommonFile {

	UriFile(char type, Uri uri, String title, long size, long lastModified) {
		super(type, uri.getLastPathSegment(), null, 0, size, lastModified, title, uri);
	}

	public static CommonFile create(char type, Uri uri, String title, long size, long lastModified) {
		return new UriFile(type, uri, title, size, lastModified);
	}

	@Override
	public String getPath() {
		return "file".equals(getUri().getScheme()) ? getUri().getPath() : null;
	}
}
