package com.jalmebex.ui.browse;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.dialog.BackgroundTasks;

class RemoveFolderTask extends BackgroundTasks {
    final FolderBrowser owner;
    final String path;

    RemoveFolderTask(FolderBrowser browser, Activity activity, String str, int i, String str2) {
        super(activity, str, i);
        this.owner = browser;
        this.path = str2;
    }

    @Override
    protected void runInBackground() {
        QuickApp.pathCache.removeTree(this.path);
    }

    @Override
    protected void onFinished() {
        QuickApp.refreshFolders(true);
        this.owner.onTaskDone();
    }
}
