/*
 * A file on the device's file system, located by directory and name; its file uri is built from
 * them on first use, and equality compares size, type, name and directory.
 */
package com.jalmebex.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class LocalFile extends CommonFile {
	public static final Parcelable.Creator CREATOR = new LocalFileCreator();
	protected final String dir;

	public LocalFile(char type, String dir, String name, String mimeType, int extra, long size, long lastModified) {
		super(type, name, mimeType, extra, size, lastModified, null, null);
		this.dir = dir;
	}

	public LocalFile(final Parcel in, final char type) {
		super(in, type);
		this.dir = in.readString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof LocalFile) {
			LocalFile localFile = (LocalFile) o;
			// dir may be null; two null dirs count as equal.
			return size == localFile.size && type == localFile.type && (name == localFile.name || name.equals(localFile.name)) && (dir == localFile.dir || dir != null && dir.equals(localFile.dir));
		}
		return false;
	}

	@Override
	public Uri getUri() {
		if (uri == null) {
			uri = Uri.fromFile(new File(dir, name));
		}
		return uri;
	}

	@Override
	public int hashCode() {
		return (dir != null ? dir.hashCode() : 0) + name.hashCode() + ((int) size);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(dir);
	}
}
