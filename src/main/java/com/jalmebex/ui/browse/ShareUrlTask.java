package com.jalmebex.ui.browse;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.jalmebex.ui.activity.ShareActions;
import com.jalmebex.ui.dialog.BackgroundTasks;

/**
 * Background task that looks up the sharable URL of a content URI and hands it on when done.
 */
final class ShareUrlTask extends BackgroundTasks {
    /** Content URI to query */
    final Uri uri;
    /** Activity used for the query and the result */
    final Activity activity;
    final String title;
    /** Sharable URL; stays the content URI unless the query finds one */
    private Uri sharableUrl;

    ShareUrlTask(Activity activity, String message, int style, Uri uri, Activity context, String title) {
        super(activity, message, style);
        this.uri = uri;
        this.activity = context;
        this.title = title;
        // Defaults to the content URI, so onFinished still shares something if the query fails or
        // returns no row.
        this.sharableUrl = uri;
    }

    @Override
    protected void runInBackground() {
        Cursor cursor = null;
        try {
            String[] projection = new String[] { "sharable_url" };
            cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            // Only the first row's first column is read; a null or empty cursor leaves the
            // default.
            if (cursor != null && cursor.moveToFirst()) {
                sharableUrl = Uri.parse(cursor.getString(0));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onFinished() {
        ShareActions.share(activity, sharableUrl, title);
    }

}
