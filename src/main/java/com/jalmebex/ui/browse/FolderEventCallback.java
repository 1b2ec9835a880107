/*
 * Listener for the browser's file operations; onComplete only clears the busy flag, while
 * onCompleteWithItems gets the affected items and whether they were copied.
 */
package com.jalmebex.ui.browse;

import java.util.HashSet;

class FolderEventCallback implements SelectionListener {
    final ThumbnailPage owner;

    FolderEventCallback(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public void onComplete(boolean aborted) {
        this.owner.setBusy(false);
    }

    @Override
    public void onCompleteWithItems(boolean copied, HashSet selectedItems) {
        // Items are removed only after a move; onTaskDone runs either way.
        if (!copied) {
            this.owner.removeItems(selectedItems);
            // The redraw comes after the removal so the grid is rebuilt without the moved items.
            this.owner.updateView();
        }
        this.owner.onTaskDone();
    }
}
