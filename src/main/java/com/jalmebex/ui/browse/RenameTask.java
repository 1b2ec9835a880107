package com.jalmebex.ui.browse;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.dialog.BackgroundTasks;

/**
 * Renames in the media database in the background, then reloads the app with true when finished.
 */
class RenameTask extends BackgroundTasks {
    final RenameCallback parent;
    final String path;

    RenameTask(RenameCallback parent, Activity activity, String message,
               int style, String path) {
        super(activity, message, style);
        this.parent = parent;
        this.path = path;
    }

    @Override
    protected void runInBackground() {
        // The old folder's rows go; the scan that follows finds the files under the new name.
        QuickApp.mediaIndex.hideFolder(path);
    }

    @Override
    protected void onFinished() {
        QuickApp.requestRefresh(true);
    }
}
