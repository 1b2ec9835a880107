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
    final PixelConfigs callback;

    UpdateUriTask(PicturePage owner, Activity activity, String action, int win, ContentResolver resolver, Uri uri, PixelConfigs callback) {
        super(activity, action, win);
        this.owner = owner;
        this.resolver = resolver;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        // Recents and the change notification happen only when the update succeeded.
        boolean updated = ProviderUris.update(resolver, uri, new ProgressUpdater(owner, owner.currentFile));
        if (updated) {
            callback.addRecent(uri.toString());
            // Notifies on the folder URI rather than the single item URI.
            resolver.notifyChange(owner.fileList.getFolderUri(), null);
        }
    }

    @Override
    protected void onFinished() {
        // Refreshes whether or not the update succeeded.
        owner.refreshView();
    }
}
