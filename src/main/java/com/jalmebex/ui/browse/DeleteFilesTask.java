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

/**
 * Deletes every file of the given folders in the background, then brings the browser's folder list
 * and selection up to date.
 */
class DeleteFilesTask extends BackgroundTasks {
    final FolderListPage owner;
    final ArrayList items;
    final MediaStoreHelper progress;
    final PixelConfigs listener;

    DeleteFilesTask(FolderListPage owner, Activity activity, String title,
                    int options, ArrayList items, MediaStoreHelper progress,
                    PixelConfigs listener) {
        super(activity, title, options);
        this.owner = owner;
        this.items = items;
        this.progress = progress;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        for (FolderListing folder : (ArrayList<FolderListing>) items) {
            progress.begin(folder.getPath());
            // Walk backwards so removeItem(i) does not shift the indexes still to be visited.
            for (int i = folder.size() - 1; i >= 0; i--) {
                FolderItem entry = folder.entryAt(i);
                // Null entries are skipped and report no progress.
                if (entry == null) {
                    continue;
                }

                File file = new File(folder, entry.name);
                String path = file.getPath();
                progress.removeFile(path, entry.type, false);
                StringParser.deleteFile(file);
                folder.removeAt(i);

                listener.remove(path);

                // Cancellation is checked after each file, so the current file is fully handled;
                // the folder is still refreshed and forgotten, and the next folders are left.
                if (!shouldContinue()) {
                    break;
                }
            }
            folder.updateCachedTime();
            FolderListing.forget(folder);
            // A folder that reports empty after deletion is itself deleted.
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
