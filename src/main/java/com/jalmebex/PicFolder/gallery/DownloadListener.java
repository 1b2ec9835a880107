/*
 * Waits on one shortcut icon download and installs the shortcut through ShortcutHelper when it
 * ends.
 */
package com.jalmebex.PicFolder.gallery;

import android.content.Context;

import com.jalmebex.PicFolder.download.DownloadTask;

/**
 * The shortcut's icon download: done, the shortcut is installed with it; failed, with the
 * built-in icon.
 */
public class DownloadListener implements com.jalmebex.PicFolder.download.DownloadListener {
	final Context context;
	final ShortcutInfo info;

	public DownloadListener(Context context, ShortcutInfo info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public void onProgressChanged(DownloadTask task, long size) {
	}

	@Override
	public void onStateChanged(DownloadTask task, int state) {
		// Only states 4 and 5 act: 4 passes the downloaded file's path, 5 passes null so the
		// built-in icon is used; progress is ignored.
		if (state == 4)
			ShortcutHelper.installShortcut(context, task.getFile().getPath(), info);
		else if (state == 5)
			ShortcutHelper.installShortcut(context, null, info);
	}
}
