package com.jalmebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a MediaStoreFile back: its type comes first, as CommonFile writes it.
 */
class MediaStoreFileCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		char type = (char) in.readInt();
		return new MediaStoreFile(in, type);
	}

	@Override
	public Object[] newArray(int size) {
		return new MediaStoreFile[size];
	}
}
