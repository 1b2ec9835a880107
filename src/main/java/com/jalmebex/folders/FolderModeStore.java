/*
 * Keeps per-folder overrides of the packed FolderListing flags in a PathTimeTable stored in the
 * "folder_modes" file. getInstance creates the single instance and loads it on first use. modeOf
 * falls back to the folder's defaultFlags, and saveMode writes the table after each change.
 */
package com.jalmebex.folders;

import android.content.Context;

import com.jalmebex.support.store.StoreFiles;
import com.jalmebex.support.cache.PathTimeTable;

import java.io.File;

public class FolderModeStore {
    private static FolderModeStore instance;
    private boolean loaded;
    private final PathTimeTable modeCache = new PathTimeTable(16);

    public static synchronized FolderModeStore getInstance(Context context) {
        if (instance == null) {
            instance = new FolderModeStore();
        }
        instance.ensureLoaded(context);
        return instance;
    }

    /**
     * loaded becomes true only when the file existed or the legacy file was renamed into place;
     * otherwise the next getInstance loads again.
     */
    private void loadFromFile(Context context) {
        File file = StoreFiles.getFile(context, "folder_modes");
        this.loaded = file.exists();
        if (!this.loaded) {
            File legacyFile = StoreFiles.getLegacyFile(context, "folder_modes");
            if (legacyFile.exists()) {
                this.loaded = legacyFile.renameTo(file);
            }
        }
        this.modeCache.load(file);
    }

    public int modeOf(FolderListing folderListing) {
        Integer num = (Integer) this.modeCache.get(folderListing.getPath());
        return num != null ? num.intValue() : folderListing.defaultFlags();
    }

    public synchronized void ensureLoaded(Context context) {
        if (!this.loaded) {
            loadFromFile(context);
        }
    }

    public void saveMode(FolderListing folderListing) {
        String path = folderListing.getPath();
        // only modes that differ from the default are stored
        if (folderListing.flags == folderListing.defaultFlags()) {
            this.modeCache.remove(path);
        } else {
            this.modeCache.put(path, Integer.valueOf(folderListing.flags));
        }
        this.modeCache.save();
    }
}
