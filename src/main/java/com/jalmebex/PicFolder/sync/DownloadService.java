/*
 * Starts an app download from an intent: it posts a notification for it and hands the url, mode,
 * name, id and extra to DownloadActions.beginDownload, which does the work.
 */
package com.jalmebex.PicFolder.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalmebex.PicFolder.database.DownloadActions;

import static com.jalmebex.PicFolder.sync.cache.Constants.*;

/**
 * Runs an app's download that the grid asked for (its url, name, id, mode and extra), with a
 * notification of it while it runs.
 */
public class DownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or one without a url is ignored; the id defaults to 0 and the mode to 1.
		if (intent != null && intent.getStringExtra(EXTRA_URL) != null) {
			int id = intent.getIntExtra(COLUMN_STORAGE, 0);
			String name = intent.getStringExtra(COLUMN_NAME);
			// Progress 0 shows an empty bar with the url as text; the id is the notification id,
			// so a later notification with the same id replaces it.
			NetworkUtils.showNotification(android.R.drawable.stat_sys_download, this, name, id, 2, null, intent.getStringExtra(EXTRA_URL), 0);
			DownloadActions.beginDownload(intent.getStringExtra(EXTRA_URL), this, intent.getIntExtra(EXTRA_MODE, 1), name, id,
					intent.getStringExtra(EXTRA_EXTRA));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
