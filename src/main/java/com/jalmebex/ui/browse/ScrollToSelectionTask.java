/*
 * Runnable that scrolls the grid to the page's current focus position.
 */
package com.jalmebex.ui.browse;

class ScrollToSelectionTask implements Runnable {
    final FolderListPage owner;

    ScrollToSelectionTask(FolderListPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.gridView.scrollToItem(owner.focusPos);
    }
}
