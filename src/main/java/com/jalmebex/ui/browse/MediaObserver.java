/*
 * Turns media content changes into a reload of the FolderBrowser. Each change cancels any
 * scheduled reload and schedules a new one, so a burst of changes yields one reload 300 ms after
 * the last, or 3 s on slow paths.
 */
package com.jalmebex.ui.browse;

import android.database.ContentObserver;
import android.os.Handler;

import com.jalmebex.support.provider.ProviderUris;

class MediaObserver extends ContentObserver {
	final FolderBrowser browser;

	MediaObserver(FolderBrowser folderBrowser, Handler handler) {
		super(handler);
		browser = folderBrowser;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		browser.handler.removeCallbacks(browser.reloadRunnable);
		// wait longer before reloading slow paths
		browser.handler.postDelayed(browser.reloadRunnable, ProviderUris.isSlowPath(browser.folder.getPath()) ? 3000L : 300L);
	}
}
