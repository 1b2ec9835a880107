/*
 * Static access to the download rows in SQLite through one DownloadDatabaseHelper. setAppContext
 * must run before any other method, since helper stays null until then. Each row holds one
 * thread's byte count for a url, together with its name, storage id and extra. The methods are
 * synchronized on the class, and dispatchPending restarts the interrupted downloads of one storage
 * id.
 */
package com.jalmebex.PicFolder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static com.jalmebex.PicFolder.sync.cache.Constants.*;

/**
 * The rows of the app downloads: each thread's bytes of a url, in the table of those running (or
 * "f", those done).
 */
public class ImageStore {
	static Context appContext;
	static DownloadDatabaseHelper helper;

	public static Context getAppContext() {
		return appContext;
	}

	public static synchronized void setAppContext(Context context) {
		// The helper is rebuilt only when the application context changes, so repeated calls from
		// activities reuse it.
		if (appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			helper = new DownloadDatabaseHelper(appContext);
		}
	}

	/**
	 * The bytes done by each thread of the url's download.
	 */
	public static synchronized Map queryIntMap(String url) {
		Map map = new HashMap();
		Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[] { COLUMN_THREAD, COLUMN_BYTES }, COLUMN_ID + " = ?",
				new String[] { url }, null, null, null);
		// Rows (thread 0, 1000 bytes) and (thread 1, 2500 bytes) give the map {0=1000, 1=2500}.
		while (cursor.moveToNext())
			map.put(cursor.getInt(0), cursor.getInt(1));
		cursor.close();
		return map;
	}

	public static synchronized void insertEntries(String url, String name, Map threads, int id, String extra, String table) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (Iterator it = threads.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, url);
			values.put(COLUMN_THREAD, (Integer) entry.getKey());
			values.put(COLUMN_BYTES, (Integer) entry.getValue());
			values.put(COLUMN_NAME, name);
			values.put(COLUMN_STORAGE, id);
			values.put(COLUMN_EXTRA, extra);
			// A row that clashes with a unique constraint of the table replaces the old one
			// instead of failing.
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public static synchronized void updateState(String url, int thread, int bytes) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_BYTES, bytes);
		// Only the running table is updated; the thread number is bound as a string argument.
		helper.getWritableDatabase().update(TABLE_NAME, values, COLUMN_ID + " = ? AND " + COLUMN_THREAD + " = ?",
				new String[] { url, Integer.toString(thread) });
	}

	public static synchronized void removeRows(String url, Context context, String table) {
		helper.getWritableDatabase().delete(table, COLUMN_ID + " = ?", new String[] { url });
	}

	/**
	 * Starts again the downloads of the app that were cut off.
	 */
	public static void dispatchPending(int id) {
		Cursor cursor;
		// The class lock covers only the query, not the downloads started from its rows.
		synchronized (ImageStore.class) {
			// The distinct query gives one row per url, name and extra, rather than one per
			// thread.
			cursor = helper.getReadableDatabase().query(true, TABLE_NAME, new String[] { COLUMN_ID, COLUMN_NAME, COLUMN_EXTRA },
					COLUMN_STORAGE + " = ?", new String[] { Integer.toString(id) }, null, null, null, null);
		}
		while (cursor.moveToNext()) {
			// A url already downloading is not started twice.
			if (!MultiThreadDownloader.running.contains(cursor.getString(0)))
				DownloadActions.beginDownload(cursor.getString(0), appContext, 1, cursor.getString(1), id, cursor.getString(2));
		}
		cursor.close();
	}
}
