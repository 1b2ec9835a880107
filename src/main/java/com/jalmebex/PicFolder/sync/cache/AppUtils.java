/*
 * Static helpers used by the grid and downloads. Icons are cached in memory under an int key, the
 * apps' files go to apps/<id> under the external files folder, and the proxy decision rests on the
 * active network's name.
 */
package com.jalmebex.PicFolder.sync.cache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.PicFolder.gallery.ApiClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app grid's helpers: the network, the apps' icons, their files' folders.
 */
public class AppUtils {
	/**
	 * Guarded by the class lock through the two synchronized methods; entries are never removed
	 * here.
	 */
	static final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	/**
	 * The name of the active network (an access point's, or its type's); null when offline.
	 */
	public static String getApn(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null)
			return null;
		// Extra info comes first, then the type name, then "", so an active network never yields
		// null.
		return network.getExtraInfo() != null ? network.getExtraInfo() : network.getTypeName() != null ? network.getTypeName() : "";
	}

	/**
	 * A carrier's WAP access point, whose requests go through its proxy.
	 */
	public static boolean needsProxy(Context context) {
		String apn = getApn(context);
		// Compared in lower case, so "CMWAP" and "3gwap" both end in wap and need a proxy, while
		// "cmnet" does not.
		return apn != null && apn.toLowerCase().endsWith("wap");
	}

	public static Bitmap loadBitmap(String url) {
		return ApiClient.getInstance(QuickApp.getInstance()).loadBitmap(url);
	}

	public static synchronized void cacheBitmap(int index, Bitmap bitmap) {
		bitmaps.put(index, bitmap);
	}

	public static synchronized Bitmap getCachedBitmap(int index) {
		return bitmaps.get(index);
	}

	/**
	 * The folder of the app's files: apps/<id> of the app's external files.
	 */
	public static File getStorageDir(int id) {
		// Created on every call, so callers can write into it at once.
		File dir = new File(QuickApp.getInstance().getExternalFilesDir(null), "apps/" + id);
		dir.mkdirs();
		return dir;
	}

	public static String getStoragePath(int id) {
		return getStorageDir(id).getPath();
	}

	public static boolean fileExists(Context context, String path) {
		return new File(path).isFile();
	}

	/**
	 * Deletes the file and its partial download.
	 */
	public static void clearFile(String name, Context context, int id) {
		new File(getStorageDir(id), name).delete();
		// The partial download is the name with an s appended, e.g. app.apk and app.apks.
		new File(getStorageDir(id), name + "s").delete();
	}

	/**
	 * The intent that installs the downloaded app.
	 */
	public static Intent createOpenIntent(Context context, File file, boolean newTask) {
		// newTask adds NEW_TASK for starts from a non-activity context.
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), Constants.MIME_TYPE);
		return newTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
	}

	public static void showNetworkError(Context context) {
		showToast(context, Constants.MSG_NO_NETWORK);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
