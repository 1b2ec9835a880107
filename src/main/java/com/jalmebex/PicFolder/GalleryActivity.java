package com.jalmebex.PicFolder;

import android.os.Handler;

import com.jalmebex.ui.browse.PageHost;

/**
 * The launcher: hosts the app's pages, and finishes once the last one has closed.
 */
public class GalleryActivity extends PageHost {

    final Handler handler = new Handler();

    /**
     * Waits for the closing page's animation; a page shown meanwhile keeps the activity open.
     */
    @Override
    protected void onLastPageClosed() {
        handler.postDelayed(new GalleryFinishTask(this), 250);
    }
}
