/*
 * Receives upload service callbacks and shows them in the list. Progress updates go straight to
 * the matching visible row's bar, and task changes rebuild the activity's item list.
 */
package com.jalmebex.ui.upload;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.jalmebex.PicFolder.UploadTaskListener;
import com.salensw.PicFolder.R;

import java.util.List;

class ProgressListener implements UploadTaskListener {
    final UploadListActivity activity;

    ProgressListener(UploadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Uri uri, float progress) {
        // Only visible rows are children, so an upload scrolled off screen gets -1 and the update
        // is dropped; getView reads the progress again when the row comes back.
        int index = this.activity.findChildIndex(uri);
        if (index != -1) {
            View view = this.activity.listView.getChildAt(index);
            if (view != null) {
                ProgressBar bar = (ProgressBar) view.findViewById(R.id.progress);
                if (progress == 0.0f) {
                    bar.setIndeterminate(true);
                } else {
                    bar.setIndeterminate(false);
                    // Progress is a fraction, so 0.42 becomes 42; exactly zero shows an
                    // indeterminate bar instead.
                    bar.setProgress((int) (100.0f * progress));
                }
                if (bar.getVisibility() != View.VISIBLE) {
                    bar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onTasksChanged(List items) {
        this.activity.updateItems(items);
    }
}
