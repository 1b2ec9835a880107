/*
 * Orders folder items by name, descending, by passing the two names to NameCompare in swapped
 * order.
 */
package com.jalmebex.folders;

import com.jalmebex.support.sort.NameCompare;

import java.util.Comparator;

final class NameDescComparator implements Comparator {
    public int compareNamesDesc(FolderItem first, FolderItem second) {
        return NameCompare.compare(second.name, first.name);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareNamesDesc((FolderItem) lhs, (FolderItem) rhs);
    }
}
