/*
 * In the background step, checks that a folder is writable, hides it from the media store and
 * records whether it now carries the hidden marker. onFinished runs the success callback only when
 * fakeFolderState is 1, and otherwise shows a failure for the folder.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;

import com.jalmebex.folders.FolderListing;
import com.jalmebex.folders.MediaStoreHelper;
import com.jalmebex.ui.dialog.BackgroundTasks;
import com.salensw.PicFolder.R;

import java.io.File;

class WritableCheckTask extends BackgroundTasks {
	final BaseBrowser browser;
	final FolderListing target;
	final MediaStoreHelper store;
	final String path;
	final Runnable onSuccess;

	WritableCheckTask(BaseBrowser baseBrowser, Activity activity, String message, int style, FolderListing folderListing, MediaStoreHelper mediaStore, String folderPath, Runnable runnable) {
		super(activity, message, style);
		browser = baseBrowser;
		target = folderListing;
		store = mediaStore;
		path = folderPath;
		onSuccess = runnable;
	}

	private void postResult(Object message) {
		browser.handler.post(new ToastRunnable(this, message));
	}

	@Override
	protected void runInBackground() {
		int state = 0;
		int attempt = 0;
		// probe that the folder is writable; give up on any error
		while (true) {
			if (attempt >= 10) {
				break;
			}
			try {
				// Tries .test0 to .test9, skipping names that already exist; the first one created
				// is deleted at once, and any exception ends the task before the store is touched.
				File file = new File(target, ".test" + attempt);
				if (!file.createNewFile()) {
					attempt++;
				} else {
					file.delete();
					break;
				}
			} catch (Throwable th) {
				return;
			}
		}
		if (!store.hideFolder(path)) {
			showMessage("Hide from the media store failed!\nPlease try again later.");
		} else if (store.isBusy()) {
			postResult(Integer.valueOf(R.string.can_not_operate_now));
		} else {
			if (target.hasFakeMarker()) {
				state = 1;
			}
			// fakeFolderState is left unchanged on the early return and on the failure and busy
			// paths, so onFinished decides on its earlier value.
			target.fakeFolderState = state;
		}
	}

	@Override
	protected void onFinished() {
		if (target.fakeFolderState == 1) {
			if (onSuccess != null) {
				onSuccess.run();
			}
		} else {
			browser.showFailure(target.getPath());
		}
	}
}
