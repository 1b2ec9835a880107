/*
 * Handles a path typed into a text-input dialog: it builds a FolderListing for that path with -1
 * as its second argument, hands the same listing to the folder list store's include and to the
 * folder cache, shows the excluded_tips alert, and finally refreshes the browser's list.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderListStore;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.ui.dialog.AlertHelper;
import com.jalmebex.ui.dialog.TextInputListener;
import com.salensw.PicFolder.R;

class ExcludeFolderCallback implements TextInputListener {
    final ThumbnailPage owner;

    ExcludeFolderCallback(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public void onTextEntered(String path) {
        FolderListing folderListing = new FolderListing(path, -1);
        FolderListStore.getInstance(this.owner.host).include(folderListing);
        QuickApp.folderCache.applyListing(folderListing);
        AlertHelper.showAlert(this.owner.host, android.R.string.dialog_alert_title, this.owner.getString(R.string.excluded_tips));
        this.owner.refreshList();
    }
}
