/*
 * Builds a folder name from dialog input by trimming whitespace and then passing it with '.' to
 * StringParser.trim; the folder is created unless the result is empty or equals the current
 * folder's name, and null input would throw at name.trim().
 */
package com.jalmebex.ui.browse;

import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.TextInputListener;

class NewFolderNameCallback implements TextInputListener {
    final FolderBrowser owner;

    NewFolderNameCallback(FolderBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void onTextEntered(String name) {
        String newName = StringParser.trim(name.trim(), '.');
        if (newName.length() != 0 && !this.owner.folder.getName().equals(newName)) {
            this.owner.createFolder(newName);
        }
    }
}
