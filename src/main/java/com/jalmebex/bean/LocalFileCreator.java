package com.jalmebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a LocalFile back: its type comes first, as CommonFile writes it.
 */
class LocalFileCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		char type = (char) in.readInt();
		return new LocalFile(in, type);
	}

	@Override
	public Object[] newArray(int size) {
		return new LocalFile[size];
	}
}
