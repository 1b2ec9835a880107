/*
 * Runnable that calls the page's applyFlag on one folder with true, passing a ReloadCallback to
 * continue with.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.folders.FolderListing;

class ReloadItemTask implements Runnable {
    final FolderListPage owner;
    final FolderListing item;

    ReloadItemTask(FolderListPage owner, FolderListing item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.applyFlag(item, true, new ReloadCallback(this));
    }
}
