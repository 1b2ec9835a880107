/*
 * Extends ObjectCache so that every image leaving the cache, whether evicted, replaced, removed or
 * cleared, is cast to ImageBase and released. Removal by path builds a FolderItem key, which
 * matches a cached FolderItem key by folder and name.
 */
package com.jalmebex.folders;

import com.jalmebex.support.cache.ObjectCache;
import com.jalmebex.support.image.ImageBase;

import java.io.File;

/**
 * A cache of decoded images (thumbnails of files, covers of folders) that gives back its reference
 * to each image leaving it. A file's thumbnail is dropped by its path when the file changes.
 */
public class PixelConfigs extends ObjectCache {

    public PixelConfigs(int maxSize) {
        super(maxSize);
    }

    /**
     * Drops the thumbnail of the file at the path.
     */
    public void remove(String path) {
        // Type 0 and time -1 only fill the constructor; equals and hashCode ignore them.
        remove(new FolderItem(new File(path), (char) 0, -1));
    }

    public void forgetPath(String path) {
        // path is a String, so this call resolves to remove(String) above, not to
        // ObjectCache.remove(Object).
        remove(path);
    }

    /**
     * Every cached value must be an ImageBase; any other type throws ClassCastException here.
     */
    @Override
    protected void onEntryRemoved(Object value) {
        ((ImageBase) value).release();
    }

    /**
     * The file at the key was just fetched anew: its cached image is dropped, so it is read again.
     */
    public void addRecent(String key) {
        // key is a String, so this resolves to remove(String) and drops the FolderItem-keyed image
        // for that path.
        remove(key);
    }
}
