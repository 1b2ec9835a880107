/*
 * clean walks dir depth first and deletes each folder's children before the folder itself, so
 * every folder is empty when its turn comes. dir itself is kept, and deletes that fail are passed
 * over.
 */
package com.jalmebex.support.cache;

import java.io.File;

/**
 * Empties a cache folder: every file and folder in it goes.
 */
public class CacheCleaner {

    private final File dir;

    public CacheCleaner(File dir) {
        this.dir = dir;
    }

    public void clean() {
        delete(dir, false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child, true);
        }
        if (self)
            file.delete();
    }
}
