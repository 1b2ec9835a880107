/*
 * Shared string names for the shortcut screen: intent extra keys and the launcher action, the text
 * around a shortcut's name, cache folder names, keys of the server's JSON replies, the downloads
 * table's SQL pieces and columns, HTTP header names and values, and temporary-file settings. Every
 * place that builds a statement, header or key from one of these changes when its value changes.
 */
package com.jalmebex.PicFolder.gallery;

/**
 * The names of the shortcut screen, its recommendation server's replies, and the downloads'
 * table and HTTP headers.
 */
public class Constants {
	// the shortcut's intent
	public static final String EXTRA_INFO = "shortcut_info";
	public static final String EXTRA_DIRECT_LAUNCH = "direct_launch";
	public static final String EXTRA_INSTALL_MODE = "install_mode";
	public static final String EXTRA_SOURCE = "source";
	/**
	 * ShortcutService reads this extra as an int and acts only on 10.
	 */
	public static final String EXTRA_COMMAND = "command";
	public static final String EXTRA_DUPLICATE = "duplicate";
	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * The prefix and suffix wrap a shortcut's name, e.g. "Adding Games to the home screen".
	 */
	public static final String MSG_SHORTCUT_PREFIX = "Adding ";
	public static final String MSG_SHORTCUT_SUFFIX = " to the home screen";
	public static final String DIR_ROOT = "shortcuts/";
	public static final String DIR_ICONS = "icons";
	// the server's replies
	public static final String KEY_STATUS = "status";
	public static final String KEY_CODE = "code";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_APPS = "apps";
	// the downloads' table
	public static final String DOWNLOADS = "downloads";
	/**
	 * In SQLite, an INTEGER column with PRIMARY KEY AUTOINCREMENT gets its id from the database
	 * and never reuses the id of a deleted row.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE";
	public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS";
	public static final String SQL_INTEGER = "INTEGER";
	public static final String SQL_TEXT = "TEXT";
	public static final String SQL_KEY_CONSTRAINT = "PRIMARY KEY AUTOINCREMENT";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_DOWNLOADED = "downloaded";
	public static final String COLUMN_TOTAL = "total";
	public static final String COLUMN_STATE = "state";
	public static final String COLUMN_ETAG = "etag";
	public static final String COLUMN_FILE_NAME = "file_name";
	public static final String COLUMN_MODE = "mode";
	public static final String COLUMN_TAG = "tag";
	/**
	 * Where clauses with placeholders: the first takes one bound state and matches rows whose
	 * state differs from it; the second takes url then path, in that order.
	 */
	public static final String STATE_SELECTION = "state<>?";
	public static final String URL_PATH_SELECTION = "url=? AND path=?";
	// HTTP
	public static final String RANGE_UNIT = "bytes";
	public static final String HEADER_RANGE = "Range";
	public static final String HEADER_ACCEPT_RANGES = "Accept-Ranges";
	public static final String HEADER_CONTENT_RANGE = "Content-Range";
	public static final String HEADER_ETAG = "ETag";
	public static final String EXTRA_HEADER_FIRST = "Accept";
	public static final String EXTRA_HEADER_FIRST_VALUE = "*/*";
	public static final String EXTRA_HEADER_SECOND = "Accept-Language";
	public static final String EXTRA_HEADER_SECOND_VALUE = "en";
	/**
	 * identity asks the server for no content coding, so byte counts and ranges refer to the
	 * file's own bytes.
	 */
	public static final String EXTRA_HEADER_THIRD = "Accept-Encoding";
	public static final String EXTRA_HEADER_THIRD_VALUE = "identity";
	public static final String EXTRA_HEADER_FOURTH = "Connection";
	public static final String EXTRA_HEADER_FOURTH_VALUE = "close";
	public static final String EXTRA_HEADER_FIFTH = "User-Agent";
	public static final String EXTRA_HEADER_FIFTH_VALUE = "PicFolder";
	// files
	public static final String TEMP_FILE_SUFFIX = ".tmp";
	/**
	 * RandomAccessFile mode that opens a file for reading and writing, creating it when absent.
	 */
	public static final String RANDOM_ACCESS_MODE = "rw";
}
