/*
 * Runs the app cache cleaner on the background path of BackgroundTasks, with the message and style
 * given by the starting WaitTaskRunnable.
 */
package com.jalmebex.ui.activity;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.dialog.BackgroundTasks;

/**
 * A in-activity progress powered by BackgroundTasks.
 */
class WaitProgressTask extends BackgroundTasks {
    final WaitTaskRunnable parent;

    WaitProgressTask(WaitTaskRunnable runnable, Activity activity, String message, int style) {
        super(activity, message, style);
        parent = runnable;
    }

    @Override
    protected void runInBackground() {
        // With no cleaner set, the task does no work in the background.
        if (QuickApp.cacheCleaner != null)
            QuickApp.cacheCleaner.clean();
    }
}
