/*
 * A file from a document provider, named by document id and parent id; its uri is built from the
 * two ids on first use and cached. Equality and hash compare size, type and parentId only.
 */
package com.jalmebex.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmebex.support.provider.ProviderUris;

public class DocumentFile extends CommonFile {
	public static final Parcelable.Creator CREATOR = new DocumentFileCreator();
	protected final String documentId;
	protected final String parentId;

	public DocumentFile(char type, String documentId, String parentId, String name, String mimeType, int extra, long size, long lastModified, String title) {
		super(type, name, mimeType, extra, size, lastModified, title, null);
		this.documentId = documentId;
		// Never null, so equals and hashCode can call methods on it.
		this.parentId = parentId == null ? "" : parentId;
	}

	public DocumentFile(final Parcel in, final char type) {
		super(in, type);
		this.documentId = in.readString();
		this.parentId = in.readString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof DocumentFile) {
			DocumentFile other = (DocumentFile) o;
			return size == other.size && type == other.type && (parentId == other.parentId || parentId.equals(other.parentId));
		}
		return false;
	}

	@Override
	public Uri getUri() {
		if (uri == null) {
			// Also rebuilds the uri after unparcelling, since the uri is not written to the
			// parcel.
			uri = ProviderUris.buildDocumentUri(documentId, parentId);
		}
		return uri;
	}

	@Override
	public int hashCode() {
		return ((int) size) + type + parentId.hashCode();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ids follow the base fields, the order the Parcel constructor reads them.
		super.writeToParcel(dest, flags);
		dest.writeString(documentId);
		dest.writeString(parentId);
	}
}
