/*
 * Creates the SQLite schema for download progress: two tables of identical shape whose primary key
 * is the url id plus the thread number. Each thread of a download therefore has one row with its
 * byte count, alongside name, storage type, mode and extra columns.
 */
package com.jalmebex.PicFolder.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static com.jalmebex.PicFolder.sync.cache.Constants.*;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    public DownloadDatabaseHelper(Context context) {
        // Schema version 1; raising it makes onUpgrade run.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * The running downloads and the finished ones ("f"): a row per thread of a url, with its bytes.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[] {TABLE_NAME, "f"})
            db.execSQL(CREATE_TABLE + " " + table + OPEN_PAREN + COLUMN_ID + " " + TEXT_TYPE + ", " + COLUMN_THREAD + " "
                    + INTEGER_TYPE + ", " + COLUMN_BYTES + " " + INTEGER_TYPE + ", " + COLUMN_NAME + " " + TEXT_TYPE + ", "
                    + COLUMN_STORAGE + " " + INTEGER_TYPE + ", " + COLUMN_MODE + " " + INTEGER_TYPE + ", " + COLUMN_EXTRA + " "
                    + TEXT_TYPE + ", " + PRIMARY_KEY + " (" + COLUMN_ID + ", " + COLUMN_THREAD + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables and recreates them empty, so all saved progress and
        // finished records are lost.
        db.execSQL(DROP_TABLE + " " + TABLE_NAME);
        db.execSQL(DROP_TABLE + " f");
        onCreate(db);
    }
}
