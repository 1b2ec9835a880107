/*
 * Orders folder items by sortTime, newest first, and breaks ties with names compared in reverse,
 * giving the reverse of the ascending time order.
 */
package com.jalmebex.folders;

import com.jalmebex.support.sort.NameCompare;

import java.util.Comparator;

final class TimeDescComparator implements Comparator {
    public int compareTimeDescThenName(FolderItem first, FolderItem second) {
        int diff = second.sortTime - first.sortTime;
        return diff == 0 ? NameCompare.compare(second.name, first.name) : diff;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTimeDescThenName((FolderItem) lhs, (FolderItem) rhs);
    }
}
