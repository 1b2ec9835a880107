/*
 * Plain static maps from url to views, touched on the main thread by AppAdapter and AppHolder,
 * plus a connectivity check.
 */
package com.jalmebex.PicFolder.sync.cache;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The views of each app's download in the grid, by its url: the percent text (cache), the name
 * (mapCache) and the progress bar (listCache).
 */
public class AppState {
	public static final Map cache = new HashMap();
	public static final Map mapCache = new HashMap();
	public static final Map listCache = new HashMap();

	public static boolean isNetworkAvailable(Context context) {
		// Only checks that an active network exists; it does not test a connection.
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
	}
}
