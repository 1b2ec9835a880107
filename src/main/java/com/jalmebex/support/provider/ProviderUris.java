/*
 * Builds content uris for a documents provider from an authority and ids, and wraps two
 * ContentResolver operations on them: creating a child document and reading a document through to
 * its end. Two static predicates classify authorities and paths by their prefix or suffix.
 */
package com.jalmebex.support.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.DocumentsContract.Document;

import com.jalmebex.cloud.api.ProgressListener;

import java.io.InputStream;

/**
 * The uris of a documents provider, under the paths of DocumentsContract: root, root/<id>,
 * document/<id> and document/<id>/children.
 */
public class ProviderUris {

	static Uri.Builder base(String authority) {
		// appendPath encodes each segment, so an id containing slashes or spaces stays a single
		// path segment.
		return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority);
	}

	public static Uri buildRootsUri(String authority) {
		return base(authority).appendPath("root").build();
	}

	public static Uri buildRootUri(String authority, String rootId) {
		return base(authority).appendPath("root").appendPath(rootId).build();
	}

	public static Uri buildDocumentUri(String authority, String documentId) {
		return base(authority).appendPath("document").appendPath(documentId).build();
	}

	public static Uri buildChildrenUri(String authority, String documentId) {
		return base(authority).appendPath("document").appendPath(documentId).appendPath("children").build();
	}

	/**
	 * The system's document providers end their authority in ".documents"; the app's own is its
	 * CloudProvider.
	 */
	public static boolean isDocumentProvider(String authority) {
		return authority != null && (authority.endsWith(".documents") || authority.equals("com.jalmebex.PicFolder.CloudProvider"));
	}

	/**
	 * Makes a document of the type and name in the folder; its uri, or null when it could not.
	 */
	public static Uri createDocument(ContentResolver resolver, Uri folderUri, String mimeType, String name) {
		ContentValues values = new ContentValues(2);
		values.put(Document.COLUMN_DISPLAY_NAME, name);
		values.put(Document.COLUMN_MIME_TYPE, mimeType);
		// The insert goes to the folder's children uri, and whatever the resolver returns,
		// including null, is passed on.
		return resolver.insert(folderUri.buildUpon().appendPath("children").build(), values);
	}

	/**
	 * What is not on this device (any content uri but the media index) is slow to read; so is a
	 * folder without a path.
	 */
	public static boolean isSlowPath(String path) {
		return path == null || path.startsWith("content://") && !path.startsWith("content://media/");
	}

	/**
	 * Fetches the document, so that it is read from the device from then on, telling the listener
	 * of the bytes read of its size; false when it cannot.
	 */
	public static boolean update(ContentResolver resolver, Uri uri, ProgressListener listener) {
		try {
			InputStream in = resolver.openInputStream(uri);
			if (in == null)
				return false;
			// available() is an estimate and may be 0, so the size reported to the listener need
			// not be the real total.
			long size = in.available(), done = 0;
			byte[] buffer = new byte[8192];
			// The progress call sits in the loop's update part, so it runs after each chunk with
			// the running total.
			for (int n; (n = in.read(buffer)) >= 0; listener.onProgress(done, size))
				done += n;
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
