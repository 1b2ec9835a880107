/*
 * Holds the metadata of one listed entry and writes it to a Parcel, type first, so subclasses can
 * append their own fields after it. Equality and hash combine size, type and uri, and getUri falls
 * back to Uri.EMPTY so callers never get null.
 */
package com.jalmebex.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmebex.support.file.FileTypes;

public class CommonFile implements Parcelable {
	/**
	 * Returned by CommonFolder.getFile for an index out of range; its type is the zero character.
	 */
	public static CommonFile EMPTY = new CommonFile('\0', "", "", 0, 0, 0, null, Uri.EMPTY);
	protected final char type;
	protected final String name;
	protected final String mimeType;
	protected final int extra;
	protected long size;
	protected long lastModified;
	protected String title;
	protected Uri uri;

	public CommonFile(char type, String name, String mimeType, int extra, long size, long lastModified, String title, Uri uri) {
		this.type = type;
		this.name = name == null ? "" : name;
		this.mimeType = mimeType;
		this.extra = extra;
		this.size = size;
		this.lastModified = lastModified;
		this.title = title;
		this.uri = uri;
	}

	/**
	 * The type is a parameter because the reader has already consumed it to choose the class; the
	 * uri is not in the parcel, so it stays null until an overriding getUri rebuilds it.
	 */
	public CommonFile(final Parcel in, final char type) {
		this.type = type;
		this.name = in.readString();
		this.mimeType = in.readString();
		this.extra = in.readInt();
		this.size = in.readLong();
		this.lastModified = in.readLong();
		this.title = in.readString();
	}

	public CommonFile(CommonFile file) {
		type = file.type;
		name = file.name;
		mimeType = file.mimeType;
		extra = file.extra;
		size = file.size;
		lastModified = file.lastModified;
		title = file.title;
		uri = file.uri;
	}

	public String getName() {
		return name;
	}

	public void setSizes(long size, long lastModified) {
		this.size = size;
		this.lastModified = lastModified;
	}

	public String getMimeType() {
		return this.mimeType;
	}

	public int getExtra() {
		return this.extra;
	}

	public long getSize() {
		return this.size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getLastModified() {
		return this.lastModified;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof CommonFile) {
			CommonFile other = (CommonFile) o;
			// Name, MIME type, title and time take no part in equality.
			return size == other.size && type == other.type && (getUri() == other.getUri() || getUri().equals(other.getUri()));
		}
		return false;
	}

	public String getTitle() {
		return this.title;
	}

	public char getType() {
		return this.type;
	}

	public Uri getUri() {
		return uri != null ? uri : Uri.EMPTY;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal files hash alike; the long size is cut to its
		// low 32 bits.
		return getUri().hashCode() + ((int) size) + type;
	}

	public String getPath() {
		return null;
	}

	public static char typeFor(String mimeType, String name) {
		// Checks the MIME type first, e.g. "image/png" gives 'I' and "video/mp4" gives 'V'; the
		// directory MIME type gives 'D', and a null or any other MIME type falls back to the name.
		return mimeType == null ? FileTypes.typeFromName(name) : mimeType.startsWith("image/") ? 'I' : mimeType.startsWith("video/") ? 'V' : "vnd.android.document/directory".equals(mimeType) ? 'D' : FileTypes.typeFromName(name);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(mimeType);
		dest.writeInt(extra);
		dest.writeLong(size);
		dest.writeLong(lastModified);
		dest.writeString(title);
	}
}
