/*
 * Reloads the browser's current folder; while the media loader is not ready, the folder is also
 * queued in the folder cache and the cache is flushed.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;

class ReloadFolderTask implements Runnable {
    final ThumbnailPage owner;

    ReloadFolderTask(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public void run() {
        this.owner.loadFolder(this.owner.folder, true, null);
        if (!QuickApp.mediaLoader.ready) {
            QuickApp.folderCache.queueFolder(this.owner.folder);
            QuickApp.folderCache.flush(true);
        }
    }
}
