/*
 * Orders folder items by name, ascending, through NameCompare, for the NAME_ASC sort and its
 * binary searches.
 */
package com.jalmebex.folders;

import com.jalmebex.support.sort.NameCompare;

import java.util.Comparator;

final class NameAscComparator implements Comparator {
    public int compareNames(FolderItem first, FolderItem second) {
        return NameCompare.compare(first.name, second.name);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareNames((FolderItem) lhs, (FolderItem) rhs);
    }
}
