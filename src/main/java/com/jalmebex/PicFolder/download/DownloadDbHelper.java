/*
 * Opens the SQLite database of download records and creates its one table. The table has an
 * integer key column followed by URL, path, downloaded and total counts, state, ETag, file name,
 * mode and tag, with names and SQL keywords taken from shared constants.
 */
package com.jalmebex.PicFolder.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmebex.PicFolder.gallery.Constants;

class DownloadDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes existing databases go through onUpgrade, which discards every stored
     * download.
     */
    private static final int VERSION = 3;

    DownloadDbHelper(Context context) {
        super(context, DownloadStore.DB_NAME, null, VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // A column added here must also be written in DownloadStore.insert and update and read in
        // loadAll.
        db.execSQL(Constants.SQL_CREATE_TABLE + " " + DownloadStore.TABLE_NAME + " (" +
                DownloadRecord.COLUMN_ID + " " + Constants.SQL_INTEGER + " " + Constants.SQL_KEY_CONSTRAINT + "," +
                DownloadRecord.COLUMN_URL + " " + Constants.SQL_TEXT + "," +
                DownloadRecord.COLUMN_PATH + " " + Constants.SQL_TEXT + "," +
                DownloadRecord.COLUMN_DOWNLOADED + " " + Constants.SQL_INTEGER + "," +
                DownloadRecord.COLUMN_TOTAL + " " + Constants.SQL_INTEGER + "," +
                DownloadRecord.COLUMN_STATE + " " + Constants.SQL_INTEGER + "," +
                DownloadRecord.COLUMN_ETAG + " " + Constants.SQL_TEXT + "," +
                DownloadRecord.COLUMN_FILE_NAME + " " + Constants.SQL_TEXT + "," +
                DownloadRecord.COLUMN_MODE + " " + Constants.SQL_INTEGER + "," +
                DownloadRecord.COLUMN_TAG + " " + Constants.SQL_TEXT + " );");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        // drop the table and create it again
        db.execSQL(Constants.SQL_DROP_TABLE + " " + DownloadStore.TABLE_NAME);
        // Reusing onCreate keeps the rebuilt table identical to a fresh install's.
        onCreate(db);
    }
}
