/*
 * Updates storage, then reloads the browser at once, or only sets pendingReload when the browser
 * is active in state 0 or inactive outside state 2.
 */
package com.jalmebex.ui.browse;

class ModeRefreshRunnable implements Runnable {
	final FolderBrowser browser;

	ModeRefreshRunnable(FolderBrowser folderBrowser) {
		browser = folderBrowser;
	}

	@Override
	public void run() {
		browser.updateStorage();
		if (browser.active ? browser.state == 0 : browser.state != 2) {
			browser.pendingReload = true;
		} else {
			browser.reload(false);
			browser.showLoading();
		}
	}
}
