package com.jalmebex.ui.browse;

import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.TextInputListener;

class NewFolderNameCallback implements TextInputListener {
    final FolderBrowser owner;

    NewFolderNameCallback(FolderBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void onTextEntered(String str) {
        // Input is trimmed and sanitized; empty results and the current folder's own name are
        // ignored.
        String sanitizeName = StringParser.trim(str.trim(), '.');
        if (sanitizeName.length() != 0 && !this.owner.folder.getName().equals(sanitizeName)) {
            this.owner.createFolder(sanitizeName);
        }
    }
}
