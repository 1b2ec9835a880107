/*
 * Records each app id's status in the private app_downloads preferences, keyed by the id as text;
 * commit writes it before setStatus returns.
 */
package com.jalmebex.PicFolder.sync;

import android.content.Context;

/**
 * Where each app of the grid stands: 1 asked for, 2 downloaded.
 */
public class DownloadTracker {
	static final DownloadTracker instance = new DownloadTracker();

	public static DownloadTracker getInstance() {
		return instance;
	}

	public void setStatus(Context context, int id, int status) {
		context.getSharedPreferences("app_downloads", Context.MODE_PRIVATE).edit().putInt(Integer.toString(id), status).commit();
	}
}
