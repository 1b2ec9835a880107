/*
 * Wraps a PathTimeTable with capacity 64 behind open, isClosed, isDirty and flush. open loads the
 * table from the path it is given, and flush saves it. ScanService opens it once and then rewrites
 * it after jobs.
 */
package com.jalmebex.folders;

import com.jalmebex.support.cache.PathTimeTable;

import java.io.File;

/**
 * The folders found with media, by path with their modification time, kept between runs so the
 * folder list shows at once on the next start.
 */
public class FolderDatabase extends PathTimeTable {

    public FolderDatabase() {
        super(64);
    }

    public boolean isClosed() {
        return getFile() == null;
    }

    public void open(String path) {
        load(new File(path));
    }

    public boolean isDirty() {
        return isModified();
    }

    public void flush() {
        save();
    }
}
