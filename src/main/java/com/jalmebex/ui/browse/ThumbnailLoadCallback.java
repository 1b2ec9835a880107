/*
 * Receives a loaded folder thumbnail; while the page is in state 2 and still lists the folder, it
 * stores the image in the icon cache and redraws that cell.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.folders.ThumbnailListener;
import com.jalmebex.support.image.BitmapImage;

class ThumbnailLoadCallback implements ThumbnailListener {
    final FolderListPage owner;
    final FolderListing item;

    ThumbnailLoadCallback(FolderListPage owner, FolderListing item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onThumbnailLoaded(Object holder, BitmapImage image) {
        if (owner.state == 2) {
            int pos = owner.folderList.indexOf(item);
            if (pos >= 0) {
                // The cache gets its own reference through acquire, because the incoming reference
                // is released below in every case.
                QuickApp.iconCache.put(item, image.acquire());
                owner.gridView.invalidateItem(pos);
            }
        }
        image.release();
    }
}
