package com.jalmebex.folders;

import com.jalmebex.support.sort.NameCompare;

import java.util.Comparator;

/**
 * Orders items by name using NameCompare.
 */
final class NameAscComparator implements Comparator {
    public int compareNames(FolderItem folderItem, FolderItem folderItem2) {
        return NameCompare.compare(folderItem.name, folderItem2.name);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareNames((FolderItem) obj, (FolderItem) obj2);
    }
}
