package com.jalmebex.ui.upload;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.jalmebex.PicFolder.UploadTaskListener;
import com.salensw.PicFolder.R;

import java.util.List;

class ProgressListener implements UploadTaskListener {
    final UploadListActivity activity;

    ProgressListener(UploadListActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onProgress(Uri uri, float progress) {
        int index = this.activity.findChildIndex(uri);
        if (index != -1) {
            View view = this.activity.listView.getChildAt(index);
            if (view != null) {
                ProgressBar pg = (ProgressBar) view.findViewById(R.id.progress);
                if (progress == 0.0f) {
                    pg.setIndeterminate(true);
                } else {
                    pg.setIndeterminate(false);
                    pg.setProgress((int) (100.0f * progress));
                }
                // The bar may be INVISIBLE if the row was bound while in another status.
                if (pg.getVisibility() != View.VISIBLE) {
                    pg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onTasksChanged(List items) {
        this.activity.updateItems(items);
    }
}
