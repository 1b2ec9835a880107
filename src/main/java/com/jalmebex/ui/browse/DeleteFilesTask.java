package com.jalmebex.ui.browse;

import android.app.Activity;

import com.jalmebex.folders.DeleteProgress;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.folders.PixelConfigs;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialogs.BackgroundTasks;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes every file of the given folders in the background, then brings the browser's folder list
 * and selection up to date.
 */
class DeleteFilesTask extends BackgroundTasks {
    final FolderListPage owner;
    final ArrayList items;
    final DeleteProgress progress;
    final PixelConfigs listener;

    DeleteFilesTask(FolderListPage owner, Activity activity, String title,
                    int options, ArrayList items, DeleteProgress progress,
                    PixelConfigs listener) {
        super(activity, title, options);
        this.owner = owner;
        this.items = items;
        this.progress = progress;
        this.listener = listener;
    }

    @Override
    protected void doInBackground() {
        for (FolderListing folder : (ArrayList<FolderListing>) items) {
            progress.onFolder(folder.getPath());
            // Walk backwards so removeItem(i) does not shift the indexes still to be visited.
            for (int i = folder.getFileCount() - 1; i >= 0; i--) {
                FolderItem entry = folder.getItem(i);
                // Null entries are skipped and report no progress.
                if (entry == null) {
                    continue;
                }

                File file = new File(folder, entry.name);
                String path = file.getPath();
                progress.onFile(path, entry.id, false);
                StringParser.deleteFile(file);
                folder.removeItem(i);

                listener.remove(path);

                // Cancellation is checked after each file, so the current file is fully handled;
                // the folder is still refreshed and forgotten.
                if (!isRunning()) {
                    break;
                }
            }
            folder.refreshInfo();
            FolderListing.forget(folder);
            // A folder that reports empty after deletion is itself deleted.
            if (folder.isEmpty()) {
                folder.delete();
            }
        }
    }

    @Override
    protected void onFinished() {
        for (FolderListing folder : (ArrayList<FolderListing>)items) {
            // Folders reporting empty are put back into the list; the others are updated in place.
            if (folder.isEmpty()) {
                owner.folderList.put(folder);
            } else {
                owner.folderList.update(folder, true);
            }
        }

        owner.selection.clear();
        owner.gridView.requestLayout();
        if (owner.host.isActionMode())
            owner.host.setActionMode(false);
    }
}
