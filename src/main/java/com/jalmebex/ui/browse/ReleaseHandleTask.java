package com.jalmebex.ui.browse;

import com.jalmebex.support.cache.ObjectCache;
import com.jalmebex.support.image.BitmapImage;

class ReleaseHandleTask extends ObjectCache {
	final FolderBrowser owner;

	ReleaseHandleTask(FolderBrowser browser, int size) {
		super(size);
		owner = browser;
	}

	protected void closeHandle(BitmapImage handle) {
		handle.release();
	}

	@Override
	protected void onEntryRemoved(Object handle) {
		closeHandle((BitmapImage) handle);
	}
}
