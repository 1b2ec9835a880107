package com.jalmebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a LocalFolder back: its type comes first, as CommonFile writes it.
 */
class LocalFolderCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		char type = (char) in.readInt();
		return new LocalFolder(in, type);
	}

	@Override
	public Object[] newArray(int size) {
		return new LocalFolder[size];
	}
}
