/*
 * Background task that deletes the files of each given folder, removing each from the media store
 * and the PixelConfigs cache before dropping it from the folder. After a folder is processed its
 * cached time is updated, FolderListing forgets it, and the directory is deleted if it is empty.
 * onFinished then drops empty folders from the page's list, updates the rest, clears the selection
 * and closes action mode.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;

import com.jalmebex.folders.FolderItem;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.folders.MediaStoreHelper;
import com.jalmebex.folders.PixelConfigs;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.BackgroundTasks;

import java.io.File;
import java.util.ArrayList;

class DeleteFilesTask extends BackgroundTasks {
    final FolderListPage owner;
    final ArrayList items;
    final MediaStoreHelper mediaStore;
    final PixelConfigs cache;

    DeleteFilesTask(FolderListPage owner, Activity activity, String message,
                    int style, ArrayList items, MediaStoreHelper mediaStore,
                    PixelConfigs cache) {
        super(activity, message, style);
        this.owner = owner;
        this.items = items;
        this.mediaStore = mediaStore;
        this.cache = cache;
    }

    @Override
    protected void runInBackground() {
        for (FolderListing folder : (ArrayList<FolderListing>) items) {
            mediaStore.begin(folder.getPath());
            // Walking backwards keeps the indexes still to visit valid while removeAt shifts later
            // entries down.
            for (int i = folder.size() - 1; i >= 0; i--) {
                FolderItem entry = folder.entryAt(i);
                // Null entries are skipped.
                if (entry == null) {
                    continue;
                }

                File file = new File(folder, entry.name);
                String path = file.getPath();
                // The media store row is removed before the file itself, and the cache entry is
                // keyed by the same full path.
                mediaStore.removeFile(path, entry.type, false);
                StringParser.deleteFile(file);
                folder.removeAt(i);

                cache.remove(path);

                // Cancellation is checked after each file, so the current file is fully handled;
                // the folder is still refreshed and forgotten, and the next folders are left.
                if (!shouldContinue()) {
                    break;
                }
            }
            folder.updateCachedTime();
            FolderListing.forget(folder);
            // A folder left partly full by cancellation still has entries and is not deleted.
            if (folder.isEmpty()) {
                folder.delete();
            }
            if (!shouldContinue()) {
                break;
            }
        }
    }

    @Override
    protected void onFinished() {
        for (FolderListing folder : (ArrayList<FolderListing>)items) {
            // Folders reporting empty leave the list; the others are updated in place.
            if (folder.isEmpty()) {
                owner.folderList.remove(folder);
            } else {
                owner.folderList.update(folder, true);
            }
        }

        owner.selection.clear();
        owner.gridView.requestLayout();
        if (owner.host.isActionModeActive())
            owner.host.setActionModeEnabled(false);
    }
}
