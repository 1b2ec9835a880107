/*
 * Selects a folder in the grid if the page's list already holds it; otherwise asks the page to
 * create a picture there and finishes through CreatePictureCallback.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.folders.FolderListing;

class PickItemTask implements Runnable {
    final FolderListPage owner;
    final FolderListing item;

    PickItemTask(FolderListPage owner, FolderListing item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        int pos = owner.folderList.indexOf(item);
        if (pos >= 0) {
            owner.gridView.selectWithDelay(pos);
        } else {
            owner.createPicture(item, new CreatePictureCallback(this));
        }
    }
}
