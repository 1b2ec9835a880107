package com.jalmebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a DocumentFile back: its type comes first, as CommonFile writes it.
 */
class DocumentFileCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		char type = (char) in.readInt();
		return new DocumentFile(in, type);
	}

	@Override
	public Object[] newArray(int size) {
		return new DocumentFile[size];
	}
}
