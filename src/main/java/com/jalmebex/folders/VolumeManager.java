/*
 * update builds the list of volume roots: the primary external storage first, then each app files
 * folder's path cut just before /Android/data/, with each root kept once. roots is volatile and
 * stays null until update runs, which is what isReady reports. getRoots, getRootCount and
 * matchesPath need update to have run first.
 */
package com.jalmebex.folders;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The storage volumes whose folders are scanned: the external storage and any other volume the
 * app has a files folder on.
 */
public class VolumeManager {
    private volatile String[] roots;

    /**
     * Reads the volumes; scans wait for this.
     */
    public void update(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(Environment.getExternalStorageDirectory().getPath());
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                // <root>/Android/data/<package>/files
                String path = dir != null ? dir.getPath() : "";
                int index = path.indexOf(File.separator + "Android" + File.separator + "data" + File.separator);
                // index > 0 keeps a path that begins with the marker from adding an empty root:
                // /storage/sd1/Android/data/p/files gives /storage/sd1.
                if (index > 0 && !paths.contains(path.substring(0, index)))
                    paths.add(path.substring(0, index));
            }
        }
        // The array is assigned in one step, so readers see either the old roots or the complete
        // new list.
        roots = paths.toArray(new String[paths.size()]);
    }

    public boolean isReady() {
        return roots != null;
    }

    public String[] getRoots() {
        return roots;
    }

    public int getRootCount() {
        return roots.length;
    }

    /**
     * Whether the path is the root of a volume.
     */
    public boolean matchesPath(String path) {
        for (String root : roots) {
            if (root.equals(path))
                return true;
        }
        return false;
    }
}
