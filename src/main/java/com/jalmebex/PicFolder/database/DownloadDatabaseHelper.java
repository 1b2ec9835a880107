package com.jalmebex.PicFolder.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static com.jalmebex.PicFolder.sync.cache.Constants.*;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    public DownloadDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String str = CREATE_TABLE + " " + TABLE_NAME +
                OPEN_PAREN + COLUMN_ID + " " + TEXT_TYPE +
                PRIMARY_KEY + " " + TEXT_TYPE + COLUMN_NAME +
                " " + TEXT_TYPE + COLUMN_STORAGE + " " +
                INTEGER_TYPE + "," + COLUMN_MODE + " " +
                INTEGER_TYPE + "," + COLUMN_EXTRA + " " +
                INTEGER_TYPE + ")";
        sqLiteDatabase.execSQL(str);
        // second table "f" with the same columns
        str = CREATE_TABLE + " f" + OPEN_PAREN + COLUMN_ID +
                " " + TEXT_TYPE + PRIMARY_KEY + " " + TEXT_TYPE +
                COLUMN_NAME + " " + TEXT_TYPE + COLUMN_STORAGE +
                " " + INTEGER_TYPE + "," + COLUMN_MODE + " " +
                INTEGER_TYPE + "," + COLUMN_EXTRA + " " +
                INTEGER_TYPE + ")";
        sqLiteDatabase.execSQL(str);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        sqLiteDatabase.execSQL(DROP_TABLE + " " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
