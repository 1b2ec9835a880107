/*
 * On an item move, selects its new position in the folder, re-lays out the grid and scrolls to it;
 * both paths go unused.
 */
package com.jalmebex.ui.browse;

class FolderPositionListener implements ItemMovedCallback {
    final ThumbnailPage owner;

    FolderPositionListener(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public void onItemMoved(String oldPath, String newPath, int newPosition) {
        this.owner.folder.selectedIndex = newPosition;
        this.owner.listView.requestLayout();
        this.owner.listView.scrollToItem(newPosition);
    }
}
