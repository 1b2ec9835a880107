package com.jalmebex.folders;

import com.jalmebex.support.sort.NameCompare;

import java.util.Comparator;

final class TimeDescComparator implements Comparator {
    public int compareTimeDescThenName(FolderItem folderItem, FolderItem folderItem2) {
        // Newest first. Equal times fall back to descending name, so this is the exact reverse of
        // TimeAscComparator.
        int i = folderItem2.sortTime - folderItem.sortTime;
        return i == 0 ? NameCompare.compare(folderItem2.name, folderItem.name) : i;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareTimeDescThenName((FolderItem) obj, (FolderItem) obj2);
    }
}
