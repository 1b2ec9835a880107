package com.jalmebex.ui.browse;

import com.jalmebex.folders.FolderListStore;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.ui.dialogs.InputCallback;

class NewFolderCallback implements InputCallback {
    final FolderListPage owner;
    final FolderListStore sink;
    final Runnable onDone;

    NewFolderCallback(FolderListPage owner, FolderListStore sink, Runnable onDone) {
        this.owner = owner;
        this.sink = sink;
        this.onDone = onDone;
    }

    @Override
    public void onInput(String s) {
        // The listing is registered with the sink first, then added to the browser list and shown
        // before onDone runs.
        FolderListing newEntry = new FolderListing(s, -1);
        sink.include(newEntry);
        owner.folderList.put(newEntry);
        owner.folderList.show(newEntry);
        onDone.run();
    }
}
