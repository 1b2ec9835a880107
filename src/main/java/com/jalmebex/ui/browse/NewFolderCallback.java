/*
 * Takes the dialog text as a folder path, adds it to the store's included folder paths, puts the
 * new folder into the page's list and shows it, then runs the onDone callback.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.folders.FolderListStore;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.ui.dialog.TextInputListener;

import java.util.ArrayList;

class NewFolderCallback implements TextInputListener {
    final FolderListPage owner;
    final FolderListStore sink;
    final Runnable onDone;

    NewFolderCallback(FolderListPage owner, FolderListStore sink, Runnable onDone) {
        this.owner = owner;
        this.sink = sink;
        this.onDone = onDone;
    }

    @Override
    public void onTextEntered(String s) {
        FolderListing newEntry = new FolderListing(s, -1);
        // The store's true marks an excluded folder, so the new one joins the included ones.
        ArrayList included = sink.getFolderPaths(false);
        included.add(newEntry.getPath());
        // The whole included list is written back, so the new path is saved together with every
        // existing one.
        sink.setIncluded(included, false);
        owner.folderList.put(newEntry);
        owner.folderList.show(newEntry);
        onDone.run();
    }
}
