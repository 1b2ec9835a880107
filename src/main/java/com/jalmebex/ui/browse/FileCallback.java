/*
 * Passes the file picked in a file chooser dialog to the page's openDir.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.ui.dialog.FileChooserCallback;

import java.io.File;

class FileCallback implements FileChooserCallback {
    final FolderListPage owner;

    FileCallback(FolderListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onFile(File file) {
        owner.openDir(file);
    }
}
