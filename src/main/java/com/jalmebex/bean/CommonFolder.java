/*
 * Keeps a list of child entries, a selected index and display settings packed into one int. sort()
 * picks a comparator from the sort mode and reorders the children; indexOfFile, insertSorted and
 * remove binary-search that order, so sort() must run after the sort mode changes. The selected
 * index is carried through removal, copying and sorting. The cursor, refresh and save methods here
 * are empty or return null.
 */
package com.jalmebex.bean;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.jalmebex.support.util.StringParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CommonFolder extends CommonFile {
	public static final Comparator BY_NAME = new NameComparator();
	public static final Comparator BY_DATE = new DateComparator();
	public static final Comparator BY_SIZE = new SizeComparator();
	public static final Comparator BY_TYPE = new TypeComparator();

	/**
	 * Index of the selected child; -1 means none, and getFile then returns EMPTY.
	 */
	public int position = -1;
	public int flags = 0;

	protected Comparator comparator = BY_NAME;
	protected final ArrayList children = new ArrayList();

	public CommonFolder(String name, int extra, long size, long lastModified, String title) {
		super('D', name, "vnd.android.document/directory", extra, size, lastModified, title, null);
	}

	public CommonFolder(CommonFile file) {
		super(file);
	}

	public CommonFolder(final Parcel in, final char type) {
		super(in, type);
		position = in.readInt();
		flags = in.readInt();
	}

	/**
	 * Hidden is bit 16, view mode bits 4-7, sort mode bits 0-3: view 2, sort 3, hidden gives
	 * 0x10000 | 0x20 | 3 = 0x10023; modes above 15 spill into the next field, since nothing masks
	 * them.
	 */
	public static int packFlags(int viewMode, int sortMode, boolean hidden) {
		return (hidden ? 1 << 16 : 0) | (viewMode << 4) | sortMode;
	}

	public int indexOfUri(Uri uri) {
		int i = 0;
		for (int size = children.size(); i < size; i++) {
			if (((CommonFile) children.get(i)).getUri().equals(uri))
				return i;
		}
		return -1;
	}

	public int indexOfFile(CommonFile file) {
		// Needs children sorted by the current comparator; a miss falls back to a linear uri scan,
		// and if that also misses, the negative insertion point from binarySearch is returned.
		int i = Collections.binarySearch(children, file, comparator);
		if (i < 0) {
			int index = indexOfUri(file.getUri());
			if (index != -1)
				return index;
		}
		return i;
	}

	public Cursor query(ContentResolver resolver, String filter) {
		return null;
	}

	public final CommonFile getFile(int position) {
		return position >= 0 && position < children.size() ? (CommonFile) children.get(position) : EMPTY;
	}

	/**
	 * With deep set, the copy's list gets the same child objects, not copies of them; without it
	 * the copy starts with no children.
	 */
	public CommonFolder copy(boolean deep) {
		CommonFolder folder = new CommonFolder(this);
		folder.position = position;
		folder.flags = flags;
		if (deep)
			folder.copyFrom(this, true);
		return folder;
	}

	public void insert(int index, CommonFile file) {
		children.add(index, file);
	}

	public void registerObserver(ContentResolver resolver, ContentObserver observer) {
		resolver.registerContentObserver(getUri(), false, observer);
	}

	public void fillFromCursor(Cursor cursor, Set outInternalColumns) {
	}

	public void copyFrom(CommonFolder otherFolder, boolean keepFile) {
		children.clear();
		if (!otherFolder.isEmpty())
			children.ensureCapacity(otherFolder.size());
		final CommonFile selected = otherFolder.getFile(otherFolder.position);
		final Iterator it = otherFolder.children.iterator();
		while (it.hasNext()) {
			CommonFile file = (CommonFile) it.next();
			// keepFile false drops children of type 'D'; the selected child is matched by
			// reference, and if it is dropped, position keeps its earlier value.
			if (keepFile || file.getType() != 'D') {
				if (selected == file)
					position = children.size();
				children.add(file);
			}
		}
	}

	// Adds each of the given files to this folder, in its sorted place.
	public void addAll(Collection files) {
		for (Iterator i = files.iterator(); i.hasNext(); insertSorted((CommonFile) i.next()))
			;
	}

	public Object[] queryRows(ContentResolver resolver) {
		return null;
	}

	public int insertSorted(CommonFile file) {
		int i = indexOfFile(file);
		if (i < 0) {
			// Turns binarySearch's -(insertion point) - 1 back into an index, e.g. -3 becomes 2; a
			// found match inserts before it, so duplicates are kept.
			i = -i - 1;
		}
		children.add(i, file);
		return i;
	}

	public final Uri getUri(int position) {
		return (position >= 0) && (position < children.size()) ? ((CommonFile) children.get(position)).getUri() : Uri.EMPTY;
	}

	public void refresh(ContentResolver resolver) {
	}

	public void unregisterObserver(ContentResolver resolver, ContentObserver observer) {
		resolver.unregisterContentObserver(observer);
	}

	public void onCursorLoaded(Cursor cursor, Set columnNames) {
	}

	public boolean removeAt(int position) {
		int size = children.size();
		if (position >= 0 && position < size) {
			children.remove(position);
			int newSize = size - 1;
			// With 5 children and position 4, removing index 1 leaves 4 items and position 3; with
			// position 3, removing index 2 gives 2; removing the selected index itself keeps the
			// number, which now points at the next item.
			if (this.position >= newSize) {
				this.position = (newSize - 1);
			} else if (this.position > position) {
				this.position -= 1;
			}
			return true;
		}
		return false;
	}

	public boolean remove(CommonFile file) {
		int i = indexOfFile(file);
		if (i >= 0) {
			removeAt(i);
			return true;
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final int getViewMode() {
		return (flags & 0xF0) >> 4;
	}

	public final int getSortMode() {
		return flags & 0x0F;
	}
	
	public final boolean isHidden() {
		return ((flags >> 16) & 0xFF) != 0;
	}

	public final boolean isTypeOrSize() {
		int i = getSortMode();
		// Modes 1 and 3 are the ones sort() orders by date.
		return (i == 3) || (i == 1);
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	public int size() {
		return children.size();
	}

	public final List getChildren() {
		// Returns the backing list itself: edits through it skip the position bookkeeping and can
		// break the sorted order the searches rely on.
		return children;
	}

	/**
	 * Whether the folder changed since it was read; one that keeps nothing never needs a save.
	 */
	public boolean isModified() {
		return false;
	}

	public void save() {
	}

	/**
	 * The uri whose observers hear of a change in the folder.
	 */
	public Uri getFolderUri() {
		return getUri();
	}

	public Uri getParentUri() {
		return Uri.EMPTY;
	}

	public void reset() {
		children.clear();
		position = -1;
	}

	public void sort() {
		// Sort modes outside 1-4 keep the current comparator: 1 date, newest first; 2 name; 3 date,
		// oldest first; 4 name, backwards.
		switch (getSortMode()) {
		case 1:
			comparator = BY_DATE;
			break;
		case 2:
			comparator = BY_NAME;
			break;
		case 3:
			comparator = Collections.reverseOrder(BY_DATE);
			break;
		case 4:
			comparator = Collections.reverseOrder(BY_NAME);
			break;
		default:
			break;
		}
		// Remembered so its index can be found again after the reorder.
		final CommonFile file = getFile(position);
		if (!StringParser.isSorted(children, comparator)) {
			StringParser.sort((List) children, comparator);
		}
		if (file != null) {
			position = indexOfFile(file);
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Appended after the base fields in the order the Parcel constructor reads them; children
		// are not written here.
		dest.writeInt(position);
		dest.writeInt(this.flags);
	}
}
