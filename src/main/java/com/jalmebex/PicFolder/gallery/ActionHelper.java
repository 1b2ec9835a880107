/*
 * Static helpers: one views a link through ActivityLauncher, the other starts a DownloadTask with
 * its listener.
 */
package com.jalmebex.PicFolder.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalmebex.PicFolder.download.DownloadListener;
import com.jalmebex.PicFolder.download.DownloadTask;
import com.jalmebex.ui.activity.ActivityLauncher;

public class ActionHelper {

	/**
	 * Opens the link in the app that views it.
	 */
	public static void open(Activity activity, String link) {
		// A null link does nothing.
		if (link != null)
			ActivityLauncher.start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	public static void download(Context context, DownloadTask task, DownloadListener listener) {
		// The listener is set before start so that no event of the download is missed.
		task.setListener(listener);
		task.start();
	}
}
