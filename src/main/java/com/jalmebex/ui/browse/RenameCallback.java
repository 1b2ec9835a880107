/*
 * Renames a folder from dialog text: whitespace is trimmed and the text passed through
 * StringParser.trim with '.', and an empty or unchanged name does nothing.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.folders.FolderListing;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.TextInputListener;
import com.salensw.PicFolder.R;

class RenameCallback implements TextInputListener {
    final FolderListPage owner;
    final FolderListing item;

    RenameCallback(FolderListPage owner, FolderListing item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onTextEntered(String newName) {
        String text = newName.trim();
        String name = StringParser.trim(text, '.');
        if (name.length() == 0 || item.getName().equals(name))
            return;
        // Read before renameAt, while the item still has its old path, for RenameTask to use.
        String path = item.getPath();
        int pos = owner.folderList.renameAt(owner.folderList.indexOf(item), name);
        // renameAt returning -1 sends the old path to the page's renamePath instead; on success
        // the renamed entry becomes the only selection.
        if (pos != -1) {
            FolderListing item = owner.folderList.get(pos);
            owner.selection.clear();
            owner.selection.add(item);
            owner.gridView.requestLayout();
            owner.selectEntry(item);
            new RenameTask(this, owner.host,
                    owner.getString(R.string.running_wait),
                    0, path).execute();
        } else {
            owner.renamePath(path);
        }
    }
}
