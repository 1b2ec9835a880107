/*
 * Stores a loaded thumbnail in the shared cache and redraws its cell, but only while the browser
 * is in state 2; the incoming image is released in every case.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.folders.ThumbnailListener;
import com.jalmebex.support.image.BitmapImage;

class ItemLoadCallback implements ThumbnailListener {
    final ThumbnailPage owner;

    ItemLoadCallback(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public void onThumbnailLoaded(Object item, BitmapImage bitmapImage) {
        FolderItem folderItem = (FolderItem) item;
        if (this.owner.state == 2) {
            // The cache gets its own hold through acquire, so the release below drops only the
            // loader's hold.
            QuickApp.thumbnails.put(folderItem, bitmapImage.acquire());
            int sortedIndexOf = this.owner.folder.sortedIndexOf(folderItem);
            // A negative index skips the redraw.
            if (sortedIndexOf >= 0) {
                this.owner.listView.invalidateItem(sortedIndexOf);
            }
        }
        bitmapImage.release();
    }
}
