package com.jalmebex.folders;

import com.jalmebex.support.sort.NameCompare;

import java.util.Comparator;

/**
 * Orders items by sortTime, oldest first. Equal times fall back to ascending name so that the
 * order stays stable for binary search.
 */
final class TimeAscComparator implements Comparator {
    public int compareTimeThenName(FolderItem folderItem, FolderItem folderItem2) {
        int i = folderItem.sortTime - folderItem2.sortTime;
        return i == 0 ? NameCompare.compare(folderItem.name, folderItem2.name) : i;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareTimeThenName((FolderItem) obj, (FolderItem) obj2);
    }
}
