package com.jalmebex.ui.browse;

import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialogs.InputCallback;

import java.io.File;

class CreateFolderCallback implements InputCallback {
    final FolderListPage owner;

    CreateFolderCallback(FolderListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String fileName) {
        // Names empty after trimming and cleaning are ignored; otherwise the folder under
        // currentDir is opened.
        String name = StringParser.cleanName(fileName.trim(), '.');
        if (name.length() == 0)
            return;
        File newFolder = new File(owner.currentDir, name);
        owner.openDir(newFolder);
    }
}
