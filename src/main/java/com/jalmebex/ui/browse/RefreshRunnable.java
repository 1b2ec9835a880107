/*
 * Refreshes the source listing on whatever thread runs it. It then posts a PostRunnable to the
 * browser's handler, which copies the result into the destination listing and runs onDone.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.folders.FolderListing;

class RefreshRunnable implements Runnable {
	final BaseBrowser browser;
	final FolderListing fromStore;
	final FolderListing toStore;
	final Runnable onDone;

	RefreshRunnable(BaseBrowser baseBrowser, FolderListing source, FolderListing destination, Runnable runnable) {
		browser = baseBrowser;
		fromStore = source;
		toStore = destination;
		onDone = runnable;
	}

	@Override
	public void run() {
		fromStore.refresh(false);
		browser.handler.post(new PostRunnable(this));
	}
}
