package com.jalmebex.bean;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalmebex.folders.MediaStoreHelper;

import java.util.Calendar;
import java.util.Set;

/**
 * The pictures and videos of the media index, in the folder's order; by date, each day opens with
 * a date tile (an entry the grid draws itself).
 */
public class MediaStoreFolder extends CommonFolder {
	static final String[] COLUMNS = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
			MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATA };
	public static final int TILE = 0x8000000;

	public MediaStoreFolder(CommonFile file) {
		super(file);
	}

	@Override
	public Uri getUri() {
		return MediaStoreHelper.uriFor('I');
	}

	@Override
	public String getPath() {
		return getUri().toString();
	}

	/**
	 * The pictures' rows, then the videos' (with type 'V' in a last column).
	 */
	@Override
	public CommonFolder copy(boolean deep) {
		CommonFolder folder = new MediaStoreFolder(this);
		folder.position = position;
		folder.flags = flags;
		if (deep)
			folder.copyFrom(this, true);
		return folder;
	}

	@Override
	public Cursor query(ContentResolver resolver, String filter) {
		Cursor[] cursors = new Cursor[2];
		for (int i = 0; i < 2; i++) {
			Cursor c = resolver.query(MediaStoreHelper.uriFor(i == 0 ? 'I' : 'V'), COLUMNS, filter, null, null);
			MatrixCursor typed = new MatrixCursor(new String[] { "_id", "name", "mime", "size", "modified", "data", "type" });
			while (c != null && c.moveToNext())
				typed.addRow(new Object[] { c.getInt(0), c.getString(1), c.getString(2), c.getLong(3), c.getLong(4), c.getString(5),
						i == 0 ? "I" : "V" });
			if (c != null)
				c.close();
			cursors[i] = typed;
		}
		return new MergeCursor(cursors);
	}

	@Override
	public void fillFromCursor(Cursor cursor, Set outInternalColumns) {
		reset();
		while (cursor.moveToNext()) {
			String name = cursor.getString(1);
			if (name == null)
				name = new java.io.File(cursor.getString(5)).getName();
			// extra 1: the file has a thumbnail to show.
			children.add(new MediaStoreFile(cursor.getString(6).charAt(0), cursor.getInt(0), name, cursor.getString(2), 1,
					cursor.getLong(3), cursor.getLong(4), cursor.getString(5)));
		}
		sort();
		// In the order of the dates, each day opens with its tile.
		Calendar calendar = Calendar.getInstance();
		int lastDay = -1;
		for (int i = 0; isTypeOrSize() && i < children.size(); i++) {
			CommonFile file = (CommonFile) children.get(i);
			calendar.setTimeInMillis(file.getLastModified() * 1000L);
			int day = calendar.get(Calendar.YEAR) * 400 + calendar.get(Calendar.DAY_OF_YEAR);
			if (day != lastDay) {
				lastDay = day;
				children.add(i++, new CommonFile('T', "", null, TILE, 0, file.getLastModified(), null, null));
			}
		}
	}

	@Override
	public void registerObserver(ContentResolver resolver, ContentObserver observer) {
		resolver.registerContentObserver(MediaStoreHelper.uriFor('I'), true, observer);
		resolver.registerContentObserver(MediaStoreHelper.uriFor('V'), true, observer);
	}
}
