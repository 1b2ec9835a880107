/*
 * Receives one thumbnail for a folder icon and puts it into the icon drawable's slot at the given
 * position, then redraws the folder's cell. This happens only while the page is in state 2, the
 * drawable has content and the folder is still in the list; the incoming image reference is
 * released in every case.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.folders.FolderIconDrawable;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.folders.ThumbnailListener;
import com.jalmebex.support.image.BitmapImage;

class ThumbnailResultCallback implements ThumbnailListener {
    final FolderListPage owner;
    final FolderIconDrawable holder;
    final FolderListing item;
    final int position;

    ThumbnailResultCallback(FolderListPage owner, FolderIconDrawable holder, FolderListing item, int position) {
        this.owner = owner;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onThumbnailLoaded(Object key, BitmapImage image) {
        if (owner.state == 2 && holder.hasContent()) {
            int entryIndex = owner.folderList.indexOf(item);
            if (entryIndex >= 0) {
                holder.setSlot(position, image);
                owner.gridView.invalidateItem(entryIndex);
            }
        }
        image.release();
    }
}
