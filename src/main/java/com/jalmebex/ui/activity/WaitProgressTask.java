package com.jalmebex.ui.activity;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;

/**
 * A in-activity progress powered by BackgroundTasks.
 */
class WaitProgressTask extends com.jalmebex.ui.dialog.BackgroundTasks {
    final WaitTaskRunnable parent;

    WaitProgressTask(WaitTaskRunnable runnable, Activity act, String message, int progressStyle) {
        super(act, message, progressStyle);
        parent = runnable;
    }

    @Override
    protected void runInBackground() {
        // cacheCleaner may be null. The task then ends without cleaning anything.
        if (QuickApp.cacheCleaner != null)
            QuickApp.cacheCleaner.clean();
    }
}
