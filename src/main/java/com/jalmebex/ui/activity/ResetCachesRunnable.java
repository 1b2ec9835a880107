/*
 * Clears the folder, thumbnail and icon caches, reloads the media loader with argument 4, then
 * requests a refresh, in that order.
 */
package com.jalmebex.ui.activity;

import com.jalmebex.PicFolder.QuickApp;

class ResetCachesRunnable implements Runnable {
    final MainPreference owner;

    ResetCachesRunnable(MainPreference owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        QuickApp.folderCache.clear(true);
        QuickApp.thumbnails.clear();
        QuickApp.iconCache.clear();
        QuickApp.mediaLoader.reload(4, null, null);
        QuickApp.requestRefresh(true);
    }
}
