/*
 * In its background step, asks QuickApp for a refresh when the media index counts no files under
 * the given folder path; when files remain it does nothing.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.dialog.BackgroundTasks;

class CheckEmptyTask extends BackgroundTasks {
	final BaseBrowser browser;
	final String path;

	CheckEmptyTask(BaseBrowser baseBrowser, Activity activity, String message, int style, String folderPath) {
		super(activity, message, style);
		browser = baseBrowser;
		path = folderPath;
	}

	@Override
	protected void runInBackground() {
		if (QuickApp.mediaIndex.countFiles(path) == 0) {
			QuickApp.requestRefresh(true);
		}
	}
}
