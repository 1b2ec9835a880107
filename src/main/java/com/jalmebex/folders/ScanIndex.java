/*
 * Reads the DATA column of every row in the external picture and video tables and collects each
 * file's parent folder once, pictures first. The result is the distinct folders the index holds
 * media in, in the order they were first seen. If a query fails, whatever was collected before it
 * is kept.
 */
package com.jalmebex.folders;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalmebex.PicFolder.QuickApp;

import java.io.File;
import java.util.ArrayList;

/**
 * The folders the system's media index knows pictures and videos in.
 */
class ScanIndex {

    static ArrayList<String> getPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        addPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths);
        addPaths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, paths);
        return paths;
    }

    private static void addPaths(Uri uri, ArrayList<String> paths) {
        Cursor cursor = null;
        try {
            cursor = QuickApp.getInstance().getContentResolver().query(uri,
                    new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // A row without DATA, or a path without a parent, adds nothing.
                String parent = path != null ? new File(path).getParent() : null;
                // contains is a linear search over the list gathered so far; it is what keeps each
                // folder to a single entry.
                if (parent != null && !paths.contains(parent))
                    paths.add(parent);
            }
        } catch (RuntimeException e) {
            // no media index
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
