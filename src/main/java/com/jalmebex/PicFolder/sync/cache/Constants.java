package com.jalmebex.PicFolder.sync.cache;

/**
 * The names of the app grid's downloads: their service's extras, their table, their requests.
 */
public class Constants {
	public static final String COLUMN_ID = "url";
	public static final String COLUMN_THREAD = "thread";
	public static final String COLUMN_BYTES = "bytes";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_STORAGE = "storage";
	public static final String COLUMN_MODE = "mode";
	public static final String COLUMN_EXTRA = "extra";
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_EXTRA = "extra";
	public static final String EXTRA_PROGRESS = "progress";
	public static final String DATABASE_NAME = "app_downloads.db";
	public static final String TABLE_NAME = "downloading";
	public static final String CREATE_TABLE = "CREATE TABLE";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS";
	public static final String OPEN_PAREN = " (";
	public static final String TEXT_TYPE = "TEXT";
	public static final String INTEGER_TYPE = "INTEGER";
	public static final String PRIMARY_KEY = "PRIMARY KEY";
	public static final String METHOD_GET = "GET";
	public static final String HEADER_ACCEPT = "Accept";
	public static final String VALUE_ACCEPT = "*/*";
	public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
	public static final String VALUE_ACCEPT_LANGUAGE = "en";
	public static final String HEADER_REFERER = "Referer";
	public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String VALUE_ACCEPT_ENCODING = "identity";
	public static final String HEADER_CONNECTION = "Connection";
	public static final String VALUE_CONNECTION = "close";
	public static final String HEADER_USER_AGENT = "User-Agent";
	public static final String VALUE_USER_AGENT = "PicFolder";
	public static final String HEADER_RANGE = "Range";
	public static final String RANGE_UNIT = "bytes";
	public static final String MODE_READ_WRITE = "rw";
	// the carriers' WAP proxies
	public static final String PROXY_HOST = "cmwap.proxy";
	public static final String PROXY_HOST_BACKUP = "uniwap.proxy";
	public static final String CARRIER_NAME = "uniwap";
	public static final String MIME_TYPE = "application/vnd.android.package-archive";
	public static final String MSG_NO_NETWORK = "No network";
	public static final String NOTIFICATION_TITLE = "Downloaded";
}
