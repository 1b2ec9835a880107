package com.jalmebex.ui.browse;

class FolderPositionListener implements ItemMovedCallback {
    final ThumbnailPage owner;

    FolderPositionListener(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public void onItemMoved(String str, String str2, int i) {
        this.owner.folder.selectedIndex = i;
        this.owner.listView.requestLayout();
        this.owner.listView.scrollToItem(i);
    }
}
