/*
 * Updates one URI through the provider off the UI thread and reports progress through a
 * ProgressUpdater bound to the page's current file. Only when the update succeeds is the URI added
 * to the recent list and the folder URI's observers notified. onFinished refreshes the page in
 * either case.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;

import com.jalmebex.folders.PixelConfigs;
import com.jalmebex.support.provider.ProviderUris;
import com.jalmebex.ui.dialog.BackgroundTasks;

/**
 * Updates a content URI in the background thread, then refreshes the viewer.
 */
class UpdateUriTask extends BackgroundTasks {
    final PicturePage owner;
    final ContentResolver resolver;
    final Uri uri;
    final PixelConfigs cache;

    UpdateUriTask(PicturePage owner, Activity activity, String message, int style, ContentResolver resolver, Uri uri, PixelConfigs cache) {
        super(activity, message, style);
        this.owner = owner;
        this.resolver = resolver;
        this.uri = uri;
        this.cache = cache;
    }

    @Override
    protected void runInBackground() {
        // owner.currentFile is read when the task runs in the background, not when the task is
        // built.
        boolean updated = ProviderUris.update(resolver, uri, new ProgressUpdater(owner, owner.currentFile));
        if (updated) {
            cache.addRecent(uri.toString());
            resolver.notifyChange(owner.fileList.getFolderUri(), null);
        }
    }

    @Override
    protected void onFinished() {
        owner.refreshView();
    }
}
