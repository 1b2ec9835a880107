package com.jalmebex.bean;

import android.net.Uri;

import com.jalmebex.folders.MediaStoreHelper;

/**
 * The moments: every picture and video of the media index, by date.
 */
public class MediaStoreRoot extends CommonRoot {

	public MediaStoreRoot(String name, String mimeType) {
		super(name, mimeType, 0);
	}

	@Override
	public Uri getUri() {
		return MediaStoreHelper.uriFor('I');
	}

	@Override
	public CommonFolder toFolder() {
		return new MediaStoreFolder(new CommonFile('D', getName(), mimeType, 0, 0, 0, null, null));
	}
}
