package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.folders.IconCallback;
import com.jalmebex.support.image.BitmapImage;

class ThumbnailLoadCallback implements IconCallback {
    final Browser owner;
    final FolderListing item;

    ThumbnailLoadCallback(Browser owner, FolderListing item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onThumbnail(Object holder, BitmapImage image) {
        if (owner.state == 2) {
            int pos = owner.folderList.indexOf(item);
            if (pos >= 0) {
                // The cache takes its own reference, because this callback's reference is released
                // below on every path.
                QuickApp.iconCache.put(item, image.addRef());
                owner.gridView.redrawItem(pos);
            }
        }
        image.release();
    }
}
