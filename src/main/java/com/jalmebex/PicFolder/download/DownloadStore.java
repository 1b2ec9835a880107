/*
 * Reads and writes download rows through DownloadDbHelper. Each method opens the database, runs
 * one query, insert, delete or update, and closes it again. The row id is never read back, so
 * update and delete find rows by the record's URL and path pair. loadAll turns every row matching
 * the shared state selection into a DownloadRecord.
 */
package com.jalmebex.PicFolder.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmebex.PicFolder.gallery.Constants;

import java.util.ArrayList;
import java.util.List;

class DownloadStore {
    /**
     * The database and its table share one name.
     */
    static final String DB_NAME = Constants.DOWNLOADS;
    static final String TABLE_NAME = Constants.DOWNLOADS;

    private DownloadDbHelper helper;

    public DownloadStore(Context context) {
        helper = new DownloadDbHelper(context);
    }

    public List loadAll() {
        List records = new ArrayList();
        SQLiteDatabase database = helper.getReadableDatabase();
        // Null columns selects every column; the selection gets "4" as its only argument.
        Cursor cursor = database.query(TABLE_NAME, null, Constants.STATE_SELECTION, new String[]{ "4" }, null, null, null);
        while( cursor.moveToNext() ) {
            DownloadRecord record = new DownloadRecord();
            // Each value is looked up by column name, so the column order of the table doesn't
            // matter here.
            record.url = cursor.getString(cursor.getColumnIndex(DownloadRecord.COLUMN_URL));
            record.path = cursor.getString(cursor.getColumnIndex(DownloadRecord.COLUMN_PATH));
            record.downloaded = cursor.getInt(cursor.getColumnIndex(DownloadRecord.COLUMN_DOWNLOADED));
            record.total = cursor.getInt(cursor.getColumnIndex(DownloadRecord.COLUMN_TOTAL));
            record.state = cursor.getInt(cursor.getColumnIndex(DownloadRecord.COLUMN_STATE));
            record.etag = cursor.getString(cursor.getColumnIndex(DownloadRecord.COLUMN_ETAG));
            record.fileName = cursor.getString(cursor.getColumnIndex(DownloadRecord.COLUMN_FILE_NAME));
            record.mode = cursor.getInt(cursor.getColumnIndex(DownloadRecord.COLUMN_MODE));
            record.tag = cursor.getString(cursor.getColumnIndex(DownloadRecord.COLUMN_TAG));

            records.add(record);
        }

        cursor.close();
        // Cursor and database are closed on every call, so the next call opens them again through
        // the helper.
        database.close();
        return records;
    }

    /**
     * insert and update lock the store, so one finishes before the other starts; loadAll and
     * delete take no lock.
     */
    public synchronized void insert(DownloadRecord record) {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DownloadRecord.COLUMN_URL, record.url);
        values.put(DownloadRecord.COLUMN_PATH, record.path);
        values.put(DownloadRecord.COLUMN_DOWNLOADED, record.downloaded);
        values.put(DownloadRecord.COLUMN_TOTAL, record.total);
        values.put(DownloadRecord.COLUMN_STATE, record.state);
        values.put(DownloadRecord.COLUMN_ETAG, record.etag);
        values.put(DownloadRecord.COLUMN_FILE_NAME, record.fileName);
        values.put(DownloadRecord.COLUMN_MODE, record.mode);
        values.put(DownloadRecord.COLUMN_TAG, record.tag);

        // The new row id isn't kept; later changes reach the row through its URL and path.
        database.insert(TABLE_NAME, null, values);
        database.close();
    }

    public void delete(DownloadRecord record) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // Removes every row with this URL and path, so repeated inserts of the same pair disappear
        // together.
        database.delete(TABLE_NAME, Constants.URL_PATH_SELECTION, new String[]{record.url, record.path});
        database.close();
    }

    public synchronized void update(DownloadRecord record) {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DownloadRecord.COLUMN_URL, record.url);
        values.put(DownloadRecord.COLUMN_PATH, record.path);
        values.put(DownloadRecord.COLUMN_DOWNLOADED, record.downloaded);
        values.put(DownloadRecord.COLUMN_TOTAL, record.total);
        values.put(DownloadRecord.COLUMN_STATE, record.state);
        values.put(DownloadRecord.COLUMN_ETAG, record.etag);
        values.put(DownloadRecord.COLUMN_FILE_NAME, record.fileName);
        values.put(DownloadRecord.COLUMN_MODE, record.mode);
        values.put(DownloadRecord.COLUMN_TAG, record.tag);

        // Every column, URL and path included, is rewritten on all rows matching the pair; if none
        // match, no row is added.
        database.update(TABLE_NAME, values, Constants.URL_PATH_SELECTION, new String[]{record.url, record.path});
        database.close();
    }
}
