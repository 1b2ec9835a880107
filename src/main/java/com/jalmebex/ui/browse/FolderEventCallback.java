package com.jalmebex.ui.browse;

import java.util.HashSet;

class FolderEventCallback implements SelectionListener {
    final ThumbnailPage owner;

    FolderEventCallback(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public void onComplete(boolean z) {
        this.owner.setBusy(false);
    }

    @Override
    public void onCompleteWithItems(boolean z, HashSet hashSet) {
        // Items are removed only when the flag is false; onTaskDone runs either way.
        if (!z) {
            this.owner.removeItems(hashSet);
            this.owner.updateView();
        }
        this.owner.onTaskDone();
    }
}
