/*
 * Recomputes a sort index for each selected image with the chosen sortMode and stores it in the
 * media index, then clears cached thumbnails for the selection and refreshes the grid and the
 * folder cache.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.BackgroundTasks;

import java.util.HashSet;
import java.util.Iterator;

class UpdateSortIndexTask extends BackgroundTasks {
    final ThumbnailPage owner;
    final HashSet selected;
    final int sortMode;

    UpdateSortIndexTask(ThumbnailPage browser, Activity activity, String message, int style, HashSet selected, int sortMode) {
        super(activity, message, style);
        this.owner = browser;
        this.selected = selected;
        this.sortMode = sortMode;
    }

    @Override
    protected void runInBackground() {
        Iterator it = this.selected.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            FolderItem folderItem = (FolderItem) it.next();
            String joinPath = this.owner.folder.joinPath(folderItem.name);
            // Only images with a non-empty joined path are processed; videos and other types pass
            // through untouched.
            if (folderItem.type == 'I' && joinPath.length() > 0) {
                int computeSortIndex = StringParser.computeSortIndex(joinPath, this.sortMode, false);
                // A result of -1 is skipped, so nothing is stored or removed for that file.
                if (computeSortIndex != -1) {
                    QuickApp.mediaIndex.putSortIndex(joinPath, computeSortIndex);
                    // Here the thumbnail entry is removed by path; onFinished removes it again by
                    // FolderItem.
                    QuickApp.thumbnails.remove(joinPath);
                }
            }
            if (!shouldContinue()) {
                return;
            }
        }
    }

    @Override
    protected void onFinished() {
        // This loop covers the whole selection, including non-images and items skipped in
        // runInBackground.
        Iterator it = this.selected.iterator();
        while (true) {
            if (it.hasNext()) {
                QuickApp.thumbnails.remove((FolderItem) it.next());
            } else {
                this.owner.listView.requestLayout();
                QuickApp.folderCache.update(this.owner.folder, true);
                // onTaskDone comes last, after the layout request and the folder cache update.
                this.owner.onTaskDone();
                return;
            }
        }
    }
}
