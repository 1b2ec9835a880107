/*
 * Main-thread handler shared by the download code: messages are dispatched by what, with obj
 * carrying a url or a download's details.
 */
package com.jalmebex.PicFolder.sync.appgrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.PicFolder.database.DownloadActions;
import com.jalmebex.PicFolder.sync.cache.AppState;

/**
 * The app grid's messages on the main thread: 1 a download's progress, 3 a download done (its
 * name shows again), 4 a download to start again (obj: url, name, id, extra).
 */
public class AppHolder {
	public static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 1) {
				DownloadActions.updateProgress(message);
			} else if (message.what == 3) {
				// obj is the download's url, the key of AppState's three maps.
				Object bar = AppState.listCache.get(message.obj), name = AppState.mapCache.get(message.obj), percent = AppState.cache.get(message.obj);
				// No bar means the grid never showed that url, and nothing changes.
				if (bar != null) {
					((ProgressBar) bar).setVisibility(View.GONE);
					((TextView) percent).setVisibility(View.GONE);
					((TextView) name).setVisibility(View.VISIBLE);
				}
			} else if (message.what == 4) {
				// Array order is url, name, id, extra; the id is parsed from text, so a non-number
				// throws, and the mode is always 1.
				String[] download = (String[]) message.obj;
				// The application context serves here, since the handler holds no activity.
				Context context = QuickApp.getInstance();
				DownloadActions.beginDownload(download[0], context, 1, download[1], Integer.parseInt(download[2]), download[3]);
			}
		}
	};
}
