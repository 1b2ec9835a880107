/*
 * Wraps Activity.finish in a Runnable, so the closing can be posted or delayed.
 */
package com.jalmebex.PicFolder.gallery;

import android.app.Activity;

/**
 * Closes the shortcut screen.
 */
class ActivityRunnable implements Runnable {
	final Activity activity;

	ActivityRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
