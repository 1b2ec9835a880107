/*
 * Keeps both tables in an in-memory SQLite database, since the helper gets no file name, so the
 * index lasts only as long as the provider instance.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the system's media index (MediaStore), which Robolectric lacks: the pictures and
 * videos of the external volume in two SQLite tables, answering the queries, inserts, updates and
 * deletes made on content://media/external/images|video/media[/id], and opening a row's file
 * (its _data) for reading. The starter and the tests register it for the authority "media", and
 * have scan() index the storage as the system's media scanner does.
 */
public class MediaStoreProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String table : new String[] {"images", "video"})
					db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT,"
							+ " mime_type TEXT, _size INTEGER, date_modified INTEGER, datetaken INTEGER, orientation INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * The table of the Uri, or null for any other Uri of the authority.
	 */
	static String table(Uri uri) {
		return uri.getPathSegments().contains("images") ? "images" : uri.getPathSegments().contains("video") ? "video" : null;
	}

	/**
	 * The selection, narrowed to the row of a Uri that ends in an id.
	 */
	static String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		if (last == null || !last.matches("\\d+"))
			return selection;
		String byId = "_id=" + last;
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		if (table == null)
			return null;
		Cursor cursor = helper.getReadableDatabase().query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		if (table == null)
			return null;
		long id = helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		getContext().getContentResolver().notifyChange(uri, null);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = table(uri);
		int count = table == null ? 0 : helper.getWritableDatabase().update(table, values, where(uri, selection), selectionArgs);
		if (count > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		int count = table == null ? 0 : helper.getWritableDatabase().delete(table, where(uri, selection), selectionArgs);
		if (count > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		Cursor cursor = query(uri, new String[] {"_data"}, null, null, null);
		try {
			if (cursor == null || !cursor.moveToFirst())
				throw new java.io.FileNotFoundException(uri.toString());
			// The mode is ignored and the file is always opened read-only, unlike the real media
			// provider, which also opens rows for writing.
			return android.os.ParcelFileDescriptor.open(new java.io.File(cursor.getString(0)), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		// Every Uri gets a wildcard type here, single rows and unknown Uris included, whereas the
		// real provider answers a row with that row's own mime type.
		return "images".equals(table(uri)) ? "image/*" : "video/*";
	}

	/**
	 * Indexes the pictures and videos under the folder, as the system's media scanner does.
	 */
	public static void scan(android.content.ContentResolver resolver, java.io.File dir) {
		java.io.File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			java.io.File file = files[i];
			String name = file.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.US);
			boolean image = ext.matches("jpe?g|png|gif|webp|bmp"), video = ext.matches("mp4|3gp|mkv|webm");
			if (file.isDirectory()) {
				scan(resolver, file);
			} else if (image || video) {
				// Only the extension decides what is indexed, and datetaken and orientation are
				// never filled in, unlike the system scanner, which reads them from the file's
				// metadata.
				ContentValues values = new ContentValues();
				values.put("_data", file.getPath());
				values.put("_display_name", name);
				values.put("mime_type", (image ? "image/" : "video/") + (ext.equals("jpg") ? "jpeg" : ext));
				values.put("_size", file.length());
				values.put("date_modified", file.lastModified() / 1000);
				resolver.insert(Uri.parse("content://media/external/" + (image ? "images" : "video") + "/media"), values);
			}
		}
	}
}
