package com.jalmebex.folders;

import com.jalmebex.support.sort.NameCompare;

import java.util.Comparator;

final class NameDescComparator implements Comparator {
    public int compareNamesDesc(FolderItem folderItem, FolderItem folderItem2) {
        // Arguments are swapped, giving the exact reverse of NameAscComparator.
        return NameCompare.compare(folderItem2.name, folderItem.name);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareNamesDesc((FolderItem) obj, (FolderItem) obj2);
    }
}
