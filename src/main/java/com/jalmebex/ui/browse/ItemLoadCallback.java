package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.folders.ItemLoadListener;
import com.jalmebex.support.image.BitmapImage;

class ItemLoadCallback implements ItemLoadListener {
    final FolderBrowser owner;

    ItemLoadCallback(FolderBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void onItemLoaded(Object obj, BitmapImage bitmapImage) {
        FolderItem folderItem = (FolderItem) obj;
        if (this.owner.state == 2) {
            QuickApp.thumbnails.put(folderItem, bitmapImage.retain());
            int sortedIndexOf = this.owner.folder.sortedIndexOf(folderItem);
            if (sortedIndexOf >= 0) {
                this.owner.listView.invalidateItem(sortedIndexOf);
            }
        }
        bitmapImage.release();
    }
}
