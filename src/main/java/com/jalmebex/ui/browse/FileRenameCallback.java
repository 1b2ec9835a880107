/*
 * Applies a name typed in the rename dialog to one item of a FolderListing. It then updates the
 * media index, the folder cache and the thumbnails and tells the callback where the item went. A
 * failed rename shows the failure toast with the old path.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.TextInputListener;

class FileRenameCallback implements TextInputListener {
	final BaseBrowser browser;
	final String currentName;
	final FolderListing file;
	final int index;
	final ItemMovedCallback callback;

	FileRenameCallback(BaseBrowser baseBrowser, String name, FolderListing folderListing, int position, ItemMovedCallback itemMovedCallback) {
		browser = baseBrowser;
		currentName = name;
		file = folderListing;
		index = position;
		callback = itemMovedCallback;
	}

	@Override
	public void onTextEntered(String text) {
		// Never changed, so the cache update flag works out to newIndex < 4: an item landing at
		// index 2 passes true, one at index 7 passes false.
		boolean refreshAll = false;
		// Surrounding whitespace and dots are stripped. An empty result or the unchanged name does
		// nothing.
		String newName = StringParser.trim(text.trim(), '.');
		if (newName.length() != 0 && !currentName.equals(newName)) {
			// The path and type are read before renameAt, because renaming can move the item to
			// another index.
			String path = file.getPathAt(index);
			char type = file.typeAt(index);
			int newIndex = file.renameAt(index, newName);
			if (newIndex != -1) {
				String newPath = file.getPathAt(newIndex);
				// The media index drops the old path with its type and records the new path.
				QuickApp.mediaIndex.removeFile(path, type, false);
				QuickApp.mediaIndex.addFile(newPath);
				// The cache update flag is forced to true when the renamed item lands in the first
				// 4 positions.
				QuickApp.folderCache.update(file, newIndex < 4 ? true : refreshAll);
				QuickApp.thumbnails.remove(path);
				callback.onItemMoved(path, newPath, newIndex);
				return;
			}
			// renameAt returns -1 when the rename failed.
			browser.showFailure(path);
		}
	}
}
