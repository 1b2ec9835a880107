/*
 * Replays an item click at a fixed position through BrowseGridCallbacks.onItemClick when posted to
 * a handler.
 */
package com.jalmebex.ui.browse;

class ItemClickRunnable implements Runnable {
	final BrowseGridCallbacks adapter;
	final int position;

	ItemClickRunnable(BrowseGridCallbacks browseGridCallbacks, int itemPosition) {
		adapter = browseGridCallbacks;
		position = itemPosition;
	}

	@Override
	public void run() {
		adapter.onItemClick(position);
	}
}
