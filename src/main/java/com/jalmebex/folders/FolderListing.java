/*
 * Represents one directory as a File together with its list of FolderItem entries and, optionally,
 * its sub-folders. The flags int packs the sort type, layout and preview switch, and sort() turns
 * the sort type into one of four comparators. Lookups by item, addOrUpdate and removeEntry go
 * through sortedIndexOf, which binary-searches with that comparator and falls back to a scan by
 * name. refresh reloads the entries through the media loader, and sort, removeAt and refresh keep
 * selectedIndex on the same item. An empty "!qpicfake.jpg" file marks a fake folder.
 */
package com.jalmebex.folders;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.format.DisplayNames;
import com.jalmebex.support.image.ImageTime;
import com.jalmebex.support.jni.JniUtils;
import com.jalmebex.support.util.StringParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderListing extends File {
    public static final boolean HONEYCOMB_OR_LATER = Build.VERSION.SDK_INT >= 11;
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getPath();
    public static final Comparator NAME_ASC = new NameAscComparator();
    public static final Comparator NAME_DESC = new NameDescComparator();
    public static final Comparator TIME_ASC = new TimeAscComparator();
    public static final Comparator TIME_DESC = new TimeDescComparator();
    /**
     * Directory time from fuGetFileTime at the last load; isModified compares it with the disk.
     */
    public int cachedModTime;
    public int cacheState;
    /**
     * Starts as NAME_ASC and changes only in sort(); the binary search in sortedIndexOf assumes
     * items are ordered by it.
     */
    private Comparator comparator;
    /**
     * -1 until checkFakeFolder runs, then 1 if the folder has the fake marker and 0 if not.
     */
    public int fakeFolderState;
    public int flags;
    public final ArrayList items;
    /**
     * Index of the selected item, or -1 when nothing is selected.
     */
    public int selectedIndex;
    /**
     * Null unless a caller supplies a list; while it is null, addEntry drops 'D' entries.
     */
    public ArrayList subFolders;

    public FolderListing(File file, int modTime) {
        super(file.getPath());
        this.comparator = NAME_ASC;
        this.selectedIndex = -1;
        this.flags = 0;
        this.cachedModTime = 0;
        this.fakeFolderState = -1;
        this.cacheState = 0;
        this.subFolders = null;
        this.items = new ArrayList();
        init(modTime);
    }

    public FolderListing(File parent, String name, int modTime) {
        super(parent, name);
        this.comparator = NAME_ASC;
        this.selectedIndex = -1;
        this.flags = 0;
        this.cachedModTime = 0;
        this.fakeFolderState = -1;
        this.cacheState = 0;
        this.subFolders = null;
        this.items = new ArrayList();
        init(modTime);
    }

    public FolderListing(String path, int modTime) {
        super(path);
        this.comparator = NAME_ASC;
        this.selectedIndex = -1;
        this.flags = 0;
        this.cachedModTime = 0;
        this.fakeFolderState = -1;
        this.cacheState = 0;
        this.subFolders = null;
        this.items = new ArrayList();
        init(modTime);
    }

    // bit 16: preview flag, bits 4-7: layout, bits 0-3: sort type
    public static int packFlags(int layout, int sortType, boolean preview) {
        // For layout 2, sort type 3 and preview on, this gives 65536 | 32 | 3 = 65571. Layout and
        // sortType must each be 0 to 15 to read back through getLayout and getSortType.
        return (preview ? 65536 : 0) | layout << 4 | sortType;
    }

    /**
     * A folder counts as fake when it holds an empty "!qpicfake.jpg" that StringParser.isValidFile
     * accepts.
     */
    public static boolean isFakeFolder(File file) {
        File marker = new File(file, "!qpicfake.jpg");
        return marker.exists() && marker.length() == 0 && StringParser.isValidFile(marker);
    }

    /**
     * The old name's extension is kept: if getExtension gives "jpg" for "a.jpg", renaming to "b"
     * targets "b.jpg".
     */
    public static boolean renameFile(File dir, FolderItem folderItem, String newName) {
        boolean renamed = false;
        String oldName = folderItem.name;
        String extension = StringParser.getExtension(oldName, false);
        String fullName = extension.length() > 0 ? newName + '.' + extension : newName;
        File source = new File(dir, oldName);
        File target = new File(dir, fullName);
        // Never overwrites an existing dir, and the item's name changes only if the rename
        // succeeded.
        if (!target.exists() && source.renameTo(target)) {
            folderItem.name = fullName;
            renamed = true;
        }
        return renamed;
    }

    /**
     * cacheState comes from the folder cache; a modTime of -1 means the directory time is read
     * from disk instead.
     */
    private void init(int modTime) {
        String path = getPath();
        this.cacheState = QuickApp.folderCache.getCacheState(path);
        if (modTime == -1) {
            updateCachedTime();
        } else {
            this.cachedModTime = modTime;
        }
    }

    public final int getLayout() {
        return (this.flags & 240) >> 4;
    }

    /**
     * The entry is taken out and put back so it lands at its sorted place under the new name.
     * Returns that index, or -1 if the index is out of range or the rename failed.
     */
    public int renameAt(int index, String newName) {
        int newIndex = -1;
        FolderItem entry = entryAt(index);
        if (entry != null && renameFile(this, entry, newName)) {
            removeAt(index);
            newIndex = addOrUpdate(entry);
        }
        return newIndex;
    }

    /**
     * Items sorted by time need a sortTime, so an item whose modTime is still -1 gets its file
     * time, and with previews on its image time, before the search.
     */
    public int sortedIndexOf(FolderItem folderItem) {
        if (sortsByTime() && folderItem.modTime == -1) {
            String joinPath = joinPath(folderItem.name);
            folderItem.modTime = JniUtils.fuGetFileTime(joinPath);
            long taken = hasPreview() ? ImageTime.getTime(joinPath) : 0;
            if (taken > 0) {
                // With previews on, the image time in milliseconds is reduced to seconds; without
                // one, or with previews off, the file's modification time is used.
                folderItem.sortTime = (int) (taken / 1000);
            } else {
                folderItem.sortTime = folderItem.modTime;
            }
        }
        int binarySearch = Collections.binarySearch(this.items, folderItem, this.comparator);
        // falls back to a linear search by name when the sorted lookup misses
        if (binarySearch < 0) {
            int indexOfName = indexOfName(folderItem.name);
            if (indexOfName != -1) {
                return indexOfName;
            }
        }
        // On a miss with no name match, the result is binarySearch's -(insertion point)-1, so -3
        // means the item belongs at index 2.
        return binarySearch;
    }

    /**
     * Both path lookups build a probe with modTime -1, so its time is read before the search.
     */
    public int indexOfFile(File file, char c) {
        return sortedIndexOf(new FolderItem(file, c, -1));
    }

    public int indexOfName(String name) {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (((FolderItem) this.items.get(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfPath(String path, char type) {
        return sortedIndexOf(new FolderItem(new File(path), type, -1));
    }

    public final String getPathAt(int i) {
        return (i < 0 || i >= this.items.size()) ? "" : StringParser.appendSeparator(getPath()) + ((FolderItem) this.items.get(i)).name;
    }

    /**
     * Items are appended without ordering, so sort() must run before sortedIndexOf relies on the
     * binary search.
     */
    public void addEntry(char type, int time, String name) {
        if (type != 'D') {
            this.items.add(new FolderItem(getPath(), name, type, time, time));
        } else if (this.subFolders != null) {
            this.subFolders.add(new FolderListing((File) this, name, time));
        }
    }

    /**
     * selectedIndex and flags are taken only while still unset here (-1 and 0); times and states
     * are always copied. With withItems the lists are copied too, but the copies hold the same
     * FolderItem and FolderListing objects.
     */
    public void copyStateFrom(FolderListing other, boolean withItems) {
        if (this.selectedIndex == -1) {
            this.selectedIndex = other.selectedIndex;
        }
        if (this.flags == 0) {
            this.flags = other.flags;
        }
        this.cachedModTime = other.cachedModTime;
        this.fakeFolderState = other.fakeFolderState;
        this.cacheState = other.cacheState;
        if (withItems) {
            this.items.clear();
            this.items.addAll(other.items);
            if (other.subFolders != null) {
                this.subFolders = new ArrayList(other.subFolders);
            } else {
                this.subFolders = null;
            }
        }
    }

    public void removeEntries(Collection collection) {
        for (FolderItem removeEntry : (Collection<FolderItem>) collection) {
            removeEntry(removeEntry);
        }
    }

    /**
     * False if the sizes differ. Otherwise only the first min(count, size) entries are compared.
     */
    public boolean hasSamePrefix(FolderListing folderListing, int count) {
        // Two listings of 5 items compared with count 3 check items 0 to 2; with count 9 they
        // check all 5.
        int size = size();
        if (size != folderListing.size()) {
            return false;
        }
        if (count <= size) {
            size = count;
        }
        int index = 0;
        while (true) {
            if (index >= size) {
                return true;
            }
            if (!((FolderItem) this.items.get(index)).equals(folderListing.entryAt(index))) {
                return false;
            }
            index++;
        }
    }

    public boolean checkFakeFolder(boolean force) {
        // The cached answer is reused unless force asks for a fresh check on disk.
        if (this.fakeFolderState != -1 && !force) {
            return this.fakeFolderState == 1;
        }
        this.fakeFolderState = isFakeFolder(this) ? 1 : 0;
        return this.fakeFolderState == 1;
    }

    /**
     * Cached folders (cacheState 2 or more) default to sort type 1, with previews on Honeycomb and
     * later; other folders default to sort type 2 without preview. Both use layout 0, so a cached
     * folder on API 14 gives 65537.
     */
    public final int defaultFlags() {
        boolean cached = this.cacheState >= 2;
        return packFlags(0, !cached ? 2 : 1, cached && HONEYCOMB_OR_LATER);
    }

    /**
     * An item already present, found by sorted position or by name, is updated in place; otherwise
     * it is inserted where the binary search says it belongs.
     */
    public int addOrUpdate(FolderItem folderItem) {
        int sortedIndexOf = sortedIndexOf(folderItem);
        if (sortedIndexOf >= 0) {
            ((FolderItem) this.items.get(sortedIndexOf)).update(folderItem);
            return sortedIndexOf;
        }
        int insertAt = (-sortedIndexOf) - 1;
        this.items.add(insertAt, folderItem);
        return insertAt;
    }

    /**
     * Remembers the selected item, clears the listing and rescans it through mediaLoader, then
     * finds that item again; with no earlier selection, selectedIndex stays at -1 from clear(). A
     * result of 1 drops to 0 when the fake marker file exists.
     */
    public int refresh(boolean hideMarked) {
        FolderItem entryAt = entryAt(this.selectedIndex);
        clear();
        updateCachedTime();
        int result = QuickApp.mediaLoader.scanFolder(this, hideMarked, false);
        if (result == 1 && dropFakeEntry()) {
            result--;
        }
        if (entryAt != null) {
            // The remembered item's time is refreshed so the search uses the same key as the
            // reloaded items.
            if (sortsByTime()) {
                entryAt.modTime = JniUtils.fuGetFileTime(joinPath(entryAt.name));
                // The reloaded items sort by their modification time unless by taken date.
                if (!hasPreview()) {
                    entryAt.sortTime = entryAt.modTime;
                }
            }
            this.selectedIndex = sortedIndexOf(entryAt);
        }
        return result;
    }

    public final File fileAt(int i) {
        if (i < 0 || i >= this.items.size()) {
            return null;
        }
        return new File(this, ((FolderItem) this.items.get(i)).name);
    }

    public final String joinPath(String str) {
        return StringParser.appendSeparator(getPath()) + str;
    }

    public final int getSortType() {
        return this.flags & 15;
    }

    public final Uri uriAt(int i) {
        return (i < 0 || i >= this.items.size()) ? Uri.EMPTY : Uri.fromFile(new File(this, ((FolderItem) this.items.get(i)).name));
    }

    public final Uri uriOf(String str) {
        return Uri.fromFile(new File(this, str));
    }

    /**
     * Unlike removeAt, this leaves selectedIndex unchanged.
     */
    public boolean removeEntry(FolderItem folderItem) {
        int sortedIndexOf = sortedIndexOf(folderItem);
        if (sortedIndexOf >= 0) {
            this.items.remove(sortedIndexOf);
            return true;
        }
        return false;
    }

    public final FolderItem entryAt(int i) {
        if (i < 0 || i >= this.items.size()) {
            return null;
        }
        return (FolderItem) this.items.get(i);
    }

    public final boolean hasPreview() {
        return ((this.flags >> 16) & 255) != 0;
    }

    public final char typeAt(int i) {
        if (i < 0 || i >= this.items.size()) {
            return (char) 0;
        }
        return ((FolderItem) this.items.get(i)).type;
    }

    public final boolean sortsByTime() {
        int sortType = getSortType();
        return sortType == 3 || sortType == 1;
    }

    public final String getDisplayName(int i) {
        if (i < 0 || i >= this.items.size()) {
            return null;
        }
        FolderItem folderItem = (FolderItem) this.items.get(i);
        return DisplayNames.get(folderItem.name, folderItem.type);
    }

    public final boolean isEmpty() {
        return this.items.isEmpty() && (this.subFolders == null || this.subFolders.isEmpty());
    }

    public final int getSubFolderCount() {
        return this.subFolders != null ? this.subFolders.size() : 0;
    }

    /**
     * selectedIndex follows the same item where it can. With 5 items and selection 4, removing
     * index 1 moves the selection to 3, and selection 2 would become 1. Removing the only item
     * gives -1.
     */
    public boolean removeAt(int index) {
        int size = this.items.size();
        if (index < 0 || index >= size) {
            return false;
        }
        this.items.remove(index);
        int last = size - 1;
        if (this.selectedIndex >= last) {
            this.selectedIndex = last - 1;
        } else if (this.selectedIndex > index) {
            this.selectedIndex--;
        }
        return true;
    }

    public final int size() {
        return this.items.size();
    }

    /**
     * With subFolders null, addEntry drops sub-folder entries until a caller supplies a new list.
     * fakeFolderState -1 sends the next checkFakeFolder back to disk.
     */
    public void clear() {
        this.items.clear();
        this.subFolders = null;
        this.selectedIndex = -1;
        this.cachedModTime = 0;
        this.fakeFolderState = -1;
    }

    /**
     * Sort types 1 to 4 pick time descending, name ascending, time ascending and name descending;
     * any other value keeps the current comparator. The list is sorted only when out of order, and
     * the selection is found again afterwards.
     */
    public void sort() {
        switch (getSortType()) {
            case 1:
                this.comparator = TIME_DESC;
                break;
            case 2:
                this.comparator = NAME_ASC;
                break;
            case 3:
                this.comparator = TIME_ASC;
                break;
            case 4:
                this.comparator = NAME_DESC;
                break;
        }
        FolderItem entryAt = entryAt(this.selectedIndex);
        if (!StringParser.isSorted(this.items, this.comparator)) {
            StringParser.sort((List) this.items, this.comparator);
        }
        if (entryAt != null) {
            this.selectedIndex = sortedIndexOf(entryAt);
        }
    }

    public final boolean isModified() {
        return this.cachedModTime != JniUtils.fuGetFileTime(getPath());
    }

    public void updateCachedTime() {
        this.cachedModTime = JniUtils.fuGetFileTime(getPath());
    }

    /**
     * Returns whether an empty marker file exists, and removes the marker's entry only when it is
     * the sole item.
     */
    public boolean dropFakeEntry() {
        File file = new File(this, "!qpicfake.jpg");
        boolean exists = file.exists() && file.length() == 0;
        if (exists && this.items.size() == 1 && "!qpicfake.jpg".equals(entryAt(0).name)) {
            removeAt(0);
        }
        return exists;
    }

    /**
     * Drops the cover the folder list keeps of the folder, whose files changed.
     */
    public static void forget(FolderListing folder) {
        QuickApp.iconCache.remove(folder);
    }

    /**
     * Writes a small blank picture into the folder, so it has one to show; false when it cannot.
     */
    public boolean createBlankPicture() {
        File file = new File(this, "blank.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565);
        bitmap.eraseColor(0xFFFFFFFF);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                return false;
        } catch (IOException e) {
            return false;
        } finally {
            // The bitmap is recycled on every path, the early returns included.
            bitmap.recycle();
        }
        // The new file is listed as type 'I' with its modification time in seconds.
        addOrUpdate(new FolderItem(file, 'I', (int) (file.lastModified() / 1000)));
        return true;
    }

    /**
     * True if the marker exists or createEmptyFile made it now.
     */
    public boolean hasFakeMarker() {
        File file = new File(this, "!qpicfake.jpg");
        return file.exists() || StringParser.createEmptyFile(file);
    }
}
