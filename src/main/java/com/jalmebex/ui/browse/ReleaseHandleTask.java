package com.jalmebex.ui.browse;

import com.jalmebex.support.cache.EvictingCache;
import com.jalmebex.support.image.BitmapImage;

class ReleaseHandleTask extends EvictingCache {
	final FolderBrowser owner;

	ReleaseHandleTask(FolderBrowser browser, int size) {
		super(size);
		owner = browser;
	}

	protected void closeHandle(BitmapImage handle) {
		handle.release();
	}

	@Override // com.jalmebex.support.cache.EvictingCache
	protected void onEvicted(Object handle) {
		closeHandle((BitmapImage) handle);
	}
}
