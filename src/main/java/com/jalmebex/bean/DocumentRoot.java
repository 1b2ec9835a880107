package com.jalmebex.bean;

import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract.Root;

import com.jalmebex.support.provider.ProviderUris;

/**
 * A root of a documents provider, its key the root id.
 */
public class DocumentRoot extends CommonRoot {
	public static final String[] PROJECTION = { Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_SUMMARY, Root.COLUMN_ICON };
	final String authority;
	final String documentId;

	DocumentRoot(String authority, String documentId, String title) {
		super(title, null, 0);
		this.authority = authority;
		this.documentId = documentId;
	}

	public static DocumentRoot fromCursor(String authority, Cursor cursor) {
		DocumentRoot root = new DocumentRoot(authority, cursor.getString(1), cursor.getString(2));
		root.key = cursor.getString(0);
		root.label = cursor.getString(3);
		root.iconRes = cursor.getInt(4);
		return root;
	}

	public String getRootId() {
		return key;
	}

	@Override
	public Uri getUri() {
		if (uri == null)
			uri = ProviderUris.buildDocumentUri(authority, documentId);
		return uri;
	}

	@Override
	public CommonFolder toFolder() {
		return new DocumentFolder(new CommonFile('D', getName(), null, 0, 0, 0, label, null), authority, documentId);
	}
}
