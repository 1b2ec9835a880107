/*
 * Collects FolderListing entries without duplicates, judged by equals. copyTo sorts them in place
 * and appends them to the given list. The comparator is chosen from the order at the moment copyTo
 * runs, so setOrder has to come first.
 */
package com.jalmebex.folders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The folders a scan looks at first, newest first when the folder list sorts by time, else by
 * path; each path once.
 */
class ScanList {
    private final ArrayList<FolderListing> folders = new ArrayList<FolderListing>();
    private int order;

    /**
     * order is the folder list's sort type: 3 and 4 sort by date.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSortedByTime() {
        return order == 3 || order == 4;
    }

    public void add(FolderListing folder) {
        if (!folders.contains(folder))
            folders.add(folder);
    }

    public void copyTo(List<FolderListing> list) {
        Collections.sort(folders, isSortedByTime() ? new Comparator<FolderListing>() {
            @Override
            public int compare(FolderListing a, FolderListing b) {
                // b - a sorts newest first: for a=100 and b=200 the result is 100, which is
                // positive, so b comes before a.
                return b.cachedModTime - a.cachedModTime;
            }
        } : new Comparator<FolderListing>() {
            @Override
            public int compare(FolderListing a, FolderListing b) {
                // String compareTo orders by character code, so uppercase letters sort before
                // lowercase ones.
                return a.getPath().compareTo(b.getPath());
            }
        });
        list.addAll(folders);
    }
}
