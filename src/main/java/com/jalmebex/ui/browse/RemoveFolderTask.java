/*
 * Background job that clears the whole shared thumbnail cache and, once finished, asks the app for
 * a refresh before ending the browser's task.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.dialog.BackgroundTasks;

class RemoveFolderTask extends BackgroundTasks {
    final ThumbnailPage owner;
    final String path;

    RemoveFolderTask(ThumbnailPage browser, Activity activity, String message, int style, String path) {
        super(activity, message, style);
        this.owner = browser;
        this.path = path;
    }

    @Override
    protected void runInBackground() {
        // Its thumbnails go; the scan that follows drops the folder.
        QuickApp.thumbnails.clear();
    }

    @Override
    protected void onFinished() {
        // The refresh request runs only after runInBackground has emptied the cache.
        QuickApp.requestRefresh(true);
        this.owner.onTaskDone();
    }
}
