/*
 * An entry from the MediaStore, named by its numeric media id; the uri is built on first use by
 * appending the id to the collection uri MediaStoreHelper gives for the type. Equality compares
 * size, type and id, and getPath returns the stored data path.
 */
package com.jalmebex.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmebex.folders.MediaStoreHelper;

public class MediaStoreFile extends CommonFile {
	public static final Parcelable.Creator CREATOR = new MediaStoreFileCreator();
	protected final int mediaId;
	protected final String dataPath;

	public MediaStoreFile(char type, int mediaId, String name, String mimeType, int extra, long size, long lastModified, String dataPath) {
		super(type, name, mimeType, extra, size, lastModified, null, null);
		this.mediaId = mediaId;
		this.dataPath = dataPath;
	}

	public MediaStoreFile(final Parcel in, final char type) {
		super(in, type);
		this.mediaId = in.readInt();
		this.dataPath = in.readString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof MediaStoreFile) {
			MediaStoreFile other = (MediaStoreFile) o;
			return size == other.size && type == other.type && mediaId == other.mediaId;
		}
		return false;
	}

	@Override
	public Uri getUri() {
		if (uri == null) {
			// The id is digits only, so it needs no encoding; id 42 adds the segment "42".
			uri = MediaStoreHelper.uriFor(type).buildUpon().appendEncodedPath(Integer.toString(mediaId)).build();
		}
		return uri;
	}

	@Override
	public int hashCode() {
		return ((int) size) + type + mediaId;
	}
	
	@Override
	public String getPath() {
		return dataPath;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Follows the base fields in the order the Parcel constructor reads them.
		dest.writeInt(mediaId);
		dest.writeString(dataPath);
	}
}
