/*
 * Takes the dialog text, trims whitespace and passes it through StringParser.trim with '.', then
 * opens that name under the page's current directory; an empty result is ignored.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.TextInputListener;

import java.io.File;

class CreateFolderCallback implements TextInputListener {
    final FolderListPage owner;

    CreateFolderCallback(FolderListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onTextEntered(String fileName) {
        String name = StringParser.trim(fileName.trim(), '.');
        if (name.length() == 0)
            return;
        File newFolder = new File(owner.currentDir, name);
        owner.openDir(newFolder);
    }
}
