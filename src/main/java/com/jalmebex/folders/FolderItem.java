/*
 * Holds one media file's folder, name, type and two times. The File constructor starts both times
 * from the one value given, and update copies times from another item only when they are known.
 * equals and hashCode look only at folder and name, so an item built from a bare path matches a
 * stored item for the same file.
 */
package com.jalmebex.folders;

import java.io.File;

/**
 * A picture or video of a folder: its name, its type ('I' or 'V'), its modification time and the
 * time it sorts by, both in seconds (-1 while not read yet). Items are equal by folder and name.
 */
public class FolderItem {
    public final String dir;
    public String name;
    public final char type;
    public int modTime;
    public int sortTime;

    public FolderItem(File file, char type, int time) {
        // getParent is null for a bare name; equals compares folders through String.valueOf, so
        // two null folders still match as "null".
        this(file.getParent(), file.getName(), type, time, time);
    }

    public FolderItem(String dir, String name, char type, int modTime, int sortTime) {
        this.dir = dir;
        this.name = name;
        this.type = type;
        this.modTime = modTime;
        this.sortTime = sortTime;
    }

    public String getPath() {
        return new File(dir, name).getPath();
    }

    /**
     * Takes the other item's times when they are known.
     */
    public void update(FolderItem other) {
        // -1 marks times not read yet, so an unread item never overwrites known times; sortTime is
        // copied along with modTime even when the two differ.
        if (other.modTime != -1) {
            this.modTime = other.modTime;
            this.sortTime = other.sortTime;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FolderItem && ((FolderItem) obj).name.equals(this.name)
                && String.valueOf(((FolderItem) obj).dir).equals(String.valueOf(this.dir));
    }

    @Override
    public int hashCode() {
        // Hashing by name alone agrees with equals, because equal items always share a name.
        return name.hashCode();
    }
}
