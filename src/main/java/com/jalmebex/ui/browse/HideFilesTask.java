/*
 * Hides selected files of the browser's folder as a BackgroundTasks job. runInBackground checks
 * each selected item with StringParser.isHideable and, for each accepted one, removes the path
 * from the media store and from the PixelConfigs cache and records the item in hiddenFiles.
 * onFinished then uses that list to update the browser and the folder cache.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.folders.MediaStoreHelper;
import com.jalmebex.folders.PixelConfigs;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.BackgroundTasks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class HideFilesTask extends BackgroundTasks {
    final ThumbnailPage owner;
    final HashSet selected;
    final MediaStoreHelper mediaStore;
    final PixelConfigs cache;
    /**
     * Filled by runInBackground and read by onFinished; only items whose file passed the hideable
     * check are added.
     */
    final ArrayList hiddenFiles;

    HideFilesTask(ThumbnailPage browser, Activity activity, String message, int style, HashSet selected, MediaStoreHelper mediaStore, PixelConfigs cache, ArrayList hiddenFiles) {
        super(activity, message, style);
        this.owner = browser;
        this.selected = selected;
        this.mediaStore = mediaStore;
        this.cache = cache;
        this.hiddenFiles = hiddenFiles;
    }

    @Override
    protected void runInBackground() {
        Iterator it = this.selected.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            FolderItem folderItem = (FolderItem) it.next();
            // Item names are resolved against the browser's folder to get the full path.
            File file = new File(this.owner.folder, folderItem.name);
            String path = file.getPath();
            if (StringParser.isHideable(file)) {
                this.mediaStore.removeFile(path, folderItem.type, false);
                this.cache.forgetPath(path);
                this.hiddenFiles.add(folderItem);
            }
            // shouldContinue is checked after each file, so a stop keeps the files already handled
            // along with their entries in hiddenFiles.
            if (!shouldContinue()) {
                return;
            }
        }
    }

    @Override
    protected void onFinished() {
        // The hidden files leave the browser; a folder left with none is removed from the folder
        // list. onTaskDone runs in both cases.
        if (!this.hiddenFiles.isEmpty()) {
            this.owner.removeItems(this.hiddenFiles);
            QuickApp.folderCache.update(this.owner.folder, true);
        }
        if (this.owner.folder.size() == 0) {
            this.owner.removeFolder(this.owner.folder.getPath());
        }
        this.owner.onTaskDone();
    }
}
