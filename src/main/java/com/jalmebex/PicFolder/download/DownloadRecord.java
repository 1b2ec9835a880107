/*
 * Holds one downloads-table row as public fields, with column names taken from shared constants.
 * DownloadStore moves it to and from the database, and DownloadManager builds it from a task.
 */
package com.jalmebex.PicFolder.download;

import com.jalmebex.PicFolder.gallery.Constants;

class DownloadRecord {
    public static final String COLUMN_ID = Constants.COLUMN_ID;
    public static final String COLUMN_URL = Constants.COLUMN_URL;
    public static final String COLUMN_PATH = Constants.COLUMN_PATH;
    public static final String COLUMN_DOWNLOADED = Constants.COLUMN_DOWNLOADED;
    public static final String COLUMN_TOTAL = Constants.COLUMN_TOTAL;
    public static final String COLUMN_STATE = Constants.COLUMN_STATE;
    public static final String COLUMN_FILE_NAME = Constants.COLUMN_FILE_NAME;
    public static final String COLUMN_ETAG = Constants.COLUMN_ETAG;
    public static final String COLUMN_MODE = Constants.COLUMN_MODE;
    public static final String COLUMN_TAG = Constants.COLUMN_TAG;

    public String url;
    public String path;
    public int downloaded;
    /**
     * -1 stands for an unknown total, the same marker DownloadTask uses before Content-Range is
     * read.
     */
    public int total = -1;
    public int state;
    public String etag;
    public String fileName;
    public int mode;
    public String tag;

    @Override
    public String toString() {
        return "[" + url + " " + path + " " + state + " " + downloaded + " " + total + "  " + etag + "  " + fileName + " " + tag + "]";
    }
}
