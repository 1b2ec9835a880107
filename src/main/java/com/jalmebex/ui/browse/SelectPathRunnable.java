/*
 * Refreshes the media index for one folder path when run, without checking the browser's state.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;

class SelectPathRunnable implements Runnable {
	final BaseBrowser browser;
	final String path;

	SelectPathRunnable(BaseBrowser baseBrowser, String folderPath) {
		browser = baseBrowser;
		path = folderPath;
	}

	@Override
	public void run() {
		QuickApp.mediaIndex.refresh(path);
	}
}
