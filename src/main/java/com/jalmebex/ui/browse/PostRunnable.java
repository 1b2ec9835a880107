/*
 * Finishes a RefreshRunnable on the handler: copies the refreshed state into the destination
 * listing, hides progress, then runs the optional callback.
 */
package com.jalmebex.ui.browse;

class PostRunnable implements Runnable {
	final RefreshRunnable task;

	PostRunnable(RefreshRunnable refreshRunnable) {
		task = refreshRunnable;
	}

	@Override
	public void run() {
		task.toStore.copyStateFrom(task.fromStore, true);
		task.browser.showProgress(false);
		if (task.onDone != null) {
			task.onDone.run();
		}
	}
}
