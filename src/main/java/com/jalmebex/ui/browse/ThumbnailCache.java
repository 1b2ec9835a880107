/*
 * Holds thumbnails up to maxSize and releases each BitmapImage the ObjectCache drops; every value
 * stored must be a BitmapImage.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.support.cache.ObjectCache;
import com.jalmebex.support.image.BitmapImage;

class ThumbnailCache extends ObjectCache {
	final FolderBrowser owner;

	ThumbnailCache(FolderBrowser browser, int maxSize) {
		super(maxSize);
		owner = browser;
	}

	protected void recycle(BitmapImage image) {
		image.release();
	}

	@Override
	protected void onEntryRemoved(Object value) {
		recycle((BitmapImage) value);
	}
}
