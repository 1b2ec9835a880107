/*
 * Keeps the sorted list of media folders and a queue of folders waiting to be checked again. Every
 * insert goes through addOrUpdate, which takes out any equal listing and binary-searches the new
 * place with compare. The list therefore has to stay in the order of the current sortType, and
 * sort re-sorts it after a change. Removals and cover changes also drop the folder's icon from
 * QuickApp.iconCache. Queued folders leave only through flush, which hands them to
 * QuickApp.mediaLoader, and onScanMessage applies scan results before passing a copy of each
 * message to the listener.
 */
package com.jalmebex.folders;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.sort.NameCompare;
import com.jalmebex.support.util.StringParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The folders with pictures or videos, as the scans find them, in the folder list's sort order
 * (1-6: name, date, path, each ascending then descending). Used on the main thread; the scan
 * messages (10-14) reach it through the ScanService and are handed on to the listener.
 */
public class FolderCache implements Comparator<FolderListing> {
    /**
     * Always kept in the order compare gives for sortType.
     */
    private final ArrayList<FolderListing> folders = new ArrayList<FolderListing>();
    /**
     * Folders to be checked at the next flush, emptied by flush and by clear.
     */
    private final ArrayList<FolderListing> pending = new ArrayList<FolderListing>();
    /**
     * Sorting starts at 1, name ascending, until sort is called.
     */
    private int sortType = 1;
    private Handler listener;

    public int count() {
        return folders.size();
    }

    public FolderListing get(int index) {
        // An index outside the list gives null instead of throwing.
        return index >= 0 && index < folders.size() ? folders.get(index) : null;
    }

    public int indexOf(FolderListing folder) {
        return folders.indexOf(folder);
    }

    /**
     * The listed folder at the file Uri's path, or null.
     */
    public FolderListing find(Context context, Uri uri) {
        // indexOf matches a plain File of the Uri's path against the listings through their
        // equals.
        int index = folders.indexOf(new File(uri.getPath()));
        return index >= 0 ? folders.get(index) : null;
    }

    /**
     * Receives the scan messages after the list has taken them.
     */
    public void setListener(Handler listener) {
        this.listener = listener;
    }

    public int getSortType() {
        return sortType;
    }

    public void sort(int sortType) {
        this.sortType = sortType;
        // The order is also stored in QuickApp.mediaLoader.sortOrder.
        QuickApp.mediaLoader.sortOrder = sortType;
        // The list must be re-sorted here, because addOrUpdate's binary search assumes the current
        // order.
        Collections.sort(folders, this);
    }

    @Override
    public int compare(FolderListing a, FolderListing b) {
        // Cases 3 and 4 fall back to compareTo when the times are equal, so two folders with the
        // same time keep a fixed order.
        switch (sortType) {
            case 2:
                return NameCompare.compare(b.getName(), a.getName());
            case 3:
                // The sign comes from subtracting the times, so 100 and 250 give -150 and the
                // older folder comes first.
                return a.cachedModTime != b.cachedModTime ? a.cachedModTime - b.cachedModTime : a.compareTo(b);
            case 4:
                return a.cachedModTime != b.cachedModTime ? b.cachedModTime - a.cachedModTime : a.compareTo(b);
            case 5:
                return a.compareTo(b);
            case 6:
                return b.compareTo(a);
            default:
                return NameCompare.compare(a.getName(), b.getName());
        }
    }

    /**
     * Takes the folder's listing in, in its sorted place; a folder listed already gets the new
     * listing's state. Returns its index.
     */
    public int addOrUpdate(FolderListing folder) {
        // Matching uses equals, so a new listing for the same folder finds the old one.
        int index = folders.indexOf(folder);
        if (index >= 0) {
            FolderListing listed = folders.get(index);
            // The object already in the list is kept and takes the new state, and the passed one
            // is not stored.
            if (listed != folder)
                listed.copyStateFrom(folder, true);
            // The folder is taken out before the search because its sort key may have changed.
            folders.remove(index);
            folder = listed;
        }
        // A miss gives -(insertion point) - 1, so -3 becomes index 2. A hit on an equal key
        // inserts at that index.
        index = Collections.binarySearch(folders, folder, this);
        if (index < 0)
            index = -index - 1;
        folders.add(index, folder);
        return index;
    }

    /**
     * After a change to the folder's files: it stays listed while it has media and leaves the list
     * otherwise. coverChanged drops its icon, whose first pictures changed.
     */
    public void update(FolderListing folder, boolean coverChanged) {
        if (coverChanged)
            QuickApp.iconCache.remove(folder);
        if (folder.size() > 0) {
            addOrUpdate(folder);
        } else {
            folders.remove(folder);
            QuickApp.iconCache.remove(folder);
        }
    }

    /**
     * Lists a folder added by hand, with its media read now.
     */
    public void put(FolderListing folder) {
        // The folder's media are read before the sorted insert, so its place is based on fresh
        // values.
        folder.refresh(false);
        addOrUpdate(folder);
    }

    /**
     * Shows a folder that was hidden: its marker file goes.
     */
    public void show(FolderListing folder) {
        // fakeFolderState becomes 0 only when checkFakeFolder(true) holds and the marker is
        // actually deleted. A failed delete leaves the state unchanged.
        if (folder.checkFakeFolder(true) && new File(folder, "!qpicfake.jpg").delete())
            folder.fakeFolderState = 0;
    }

    public void remove(FolderListing folder) {
        folders.remove(folder);
        QuickApp.iconCache.remove(folder);
    }

    /**
     * Renames the folder at the index on disk; returns its new index, or -1 when the rename failed.
     */
    public int renameAt(int index, String name) {
        FolderListing folder = get(index);
        if (folder == null)
            return -1;
        // The new listing keeps the old cachedModTime, so the rename alone does not move it in
        // date order.
        FolderListing renamed = new FolderListing(new File(folder.getParentFile(), name), folder.cachedModTime);
        // An existing target stops the rename before it is tried, and either failure leaves the
        // list untouched.
        if (renamed.exists() || !folder.renameTo(renamed))
            return -1;
        renamed.copyStateFrom(folder, true);
        // The old entry leaves by its index and its icon goes with it, then the renamed listing is
        // inserted in its sorted place.
        folders.remove(index);
        QuickApp.iconCache.remove(folder);
        return addOrUpdate(renamed);
    }

    /**
     * The folder at this path was excluded: it and the folders under it leave the list.
     */
    public void applyListing(FolderListing excluded) {
        String path = excluded.getPath();
        // The loop runs backwards so that removing at i does not shift the folders still to be
        // checked.
        for (int i = folders.size() - 1; i >= 0; i--) {
            // isParentPath decides whether the listed folder is the excluded one or lies under it,
            // and the removed folder's icon goes too.
            if (StringParser.isParentPath(path, folders.get(i).getPath()))
                QuickApp.iconCache.remove(folders.remove(i));
        }
    }

    /**
     * Has the folder checked again by the next flush.
     */
    public void queueFolder(FolderListing folder) {
        // A fresh listing with time 0 carries only the path.
        pending.add(new FolderListing(folder.getPath(), 0));
    }

    /**
     * Sends the queued folders to the scan service as a change list; with all, every listed folder
     * is checked too, so the stored times of the others stay. False when the same check is queued
     * or running already.
     */
    public boolean flush(boolean all) {
        // The copy is taken before pending is cleared.
        ArrayList<FolderListing> changes = new ArrayList<FolderListing>(pending);
        if (all)
            changes.addAll(folders);
        pending.clear();
        // The queue is already cleared even when the loader returns false.
        return QuickApp.mediaLoader.reload(1, changes, null);
    }

    /**
     * 2 for a camera folder, a folder right under a volume's DCIM; 0 otherwise.
     */
    public int getCacheState(String path) {
        File parent = new File(path).getParentFile();
        // For example, /sdcard/DCIM/Camera gives 2, /sdcard/DCIM/.thumbnails gives 0 because its
        // name starts with a dot, and a path with no parent gives 0.
        return parent != null && "DCIM".equals(parent.getName()) && !new File(path).getName().startsWith(".") ? 2 : 0;
    }

    /**
     * Empties the list; with icons, the folder icons too.
     */
    public void clear(boolean icons) {
        folders.clear();
        pending.clear();
        if (icons)
            QuickApp.iconCache.clear();
    }

    /**
     * 12 lists a folder with media (again, when it changed), 13 drops a folder left empty.
     */
    void onScanMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // A full scan starts: the folders excluded meanwhile leave the list.
                if (msg.arg1 == 3) {
                    for (Object path : QuickApp.mediaLoader.pathFilter.getFolderPaths(true))
                        applyListing(new FolderListing((String) path, 0));
                }
                break;
            case 12:
                FolderListing folder = (FolderListing) msg.obj;
                addOrUpdate(folder);
                // The icon is dropped after the list is updated.
                QuickApp.iconCache.remove(folder);
                break;
            case 13:
                folders.remove(msg.obj);
                QuickApp.iconCache.remove(msg.obj);
                break;
        }
        // A copy of the message is forwarded, and msg itself is left as it is.
        if (listener != null)
            listener.sendMessage(Message.obtain(msg));
    }
}
