/*
 * Orders folder items by sortTime, oldest first, and breaks ties by name through NameCompare, so
 * items with equal times still have a defined order.
 */
package com.jalmebex.folders;

import com.jalmebex.support.sort.NameCompare;

import java.util.Comparator;

final class TimeAscComparator implements Comparator {
    public int compareTimeThenName(FolderItem first, FolderItem second) {
        int diff = first.sortTime - second.sortTime;
        return diff == 0 ? NameCompare.compare(first.name, second.name) : diff;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTimeThenName((FolderItem) lhs, (FolderItem) rhs);
    }
}
