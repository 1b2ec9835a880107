package com.jalmebex.folders;

import android.content.Context;

import com.jalmebex.support.store.StoreFiles;
import com.jalmebex.support.cache.PathTimeTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * A map from folder path to a flag, persisted in the "folder_list" store file: true marks an
 * excluded folder, false an included one.
 */
public class FolderListStore {
    private static FolderListStore instance;
    private boolean loaded;
    private final PathTimeTable pathFlags = new PathTimeTable(16);

    public static synchronized FolderListStore getInstance(Context context) {
        if (instance == null) {
            instance = new FolderListStore();
        }
        // Until a store file has been found or migrated, each call retries loading.
        instance.ensureLoaded(context);
        return instance;
    }

    private void loadFromFile(Context context) {
        File file = StoreFiles.getFile(context, "folder_list");
        this.loaded = file.exists();
        if (!this.loaded) {
            File legacyFile = StoreFiles.getLegacyFile(context, "folder_list");
            if (legacyFile.exists()) {
                // A legacy file is moved into the current location. `loaded` stays false if
                // neither file exists, so a later call tries again.
                this.loaded = legacyFile.renameTo(file);
            }
        }
        this.pathFlags.load(file);
    }

    public String commonPrefix() {
        ArrayList folderPaths = getFolderPaths(false);
        int size = folderPaths.size();
        if (size == 0) {
            return null;
        }
        String first = (String) folderPaths.get(0);
        if (size == 1) {
            return first;
        }
        StringBuilder prefix = new StringBuilder();
        int length = first.length();
        int start = first.indexOf(File.separatorChar);
        // extend the prefix one path segment at a time while every path shares it
        while (start >= 0 && start < length - 1) {
            int end = first.indexOf(File.separatorChar, start + 1);
            if (end == -1) {
                end = length;
            }
            String segment = first.substring(start, end);
            for (int i = 1; i < size; i++) {
                // Each path is matched against this segment at the same offset, and the segment
                // must end there too, so /a/b is no prefix of /a/bc.
                String other = (String) folderPaths.get(i);
                if (!other.startsWith(segment, start) || (other.length() > end && other.charAt(end) != File.separatorChar)) {
                    return prefix.length() > 0 ? prefix.toString() : File.separator;
                }
            }
            prefix.append(segment);
            start = end;
        }
        return prefix.length() > 0 ? prefix.toString() : File.separator;
    }

    public synchronized ArrayList getFolderPaths(boolean flag) {
        ArrayList paths = new ArrayList(this.pathFlags.size());
        for (Map.Entry entry : (Set<Map.Entry>) this.pathFlags.entrySet()) {
            if (((Boolean) entry.getValue()).booleanValue() == flag) {
                paths.add(entry.getKey());
            }
        }
        return paths;
    }

    public synchronized void include(FolderListing folderListing) {
        this.pathFlags.put(folderListing.getPath(), Boolean.valueOf(true));
        this.pathFlags.save();
    }

    public synchronized void setIncluded(ArrayList paths, boolean flag) {
        ArrayList otherPaths = new ArrayList(this.pathFlags.size());
        for (Map.Entry entry : (Set<Map.Entry>) this.pathFlags.entrySet()) {
            if (((Boolean) entry.getValue()).booleanValue() != flag) {
                otherPaths.add(entry.getKey());
            }
        }
        // The map is rebuilt so that the paths flagged flag are exactly the given list. Other paths
        // keep their opposite flag, and a listed path overrides any earlier flag.
        this.pathFlags.clear();
        for (String path : (ArrayList<String>) otherPaths) {
            this.pathFlags.put(path, Boolean.valueOf(!flag));
        }
        for (String path : (ArrayList<String>) paths) {
            this.pathFlags.put(path, Boolean.valueOf(flag));
        }
        this.pathFlags.save();
    }

    public synchronized void ensureLoaded(Context context) {
        if (!this.loaded) {
            loadFromFile(context);
        }
    }
}
