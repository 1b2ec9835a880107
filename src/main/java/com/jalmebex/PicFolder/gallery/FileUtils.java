/*
 * Static helpers for the shortcut screen. Shortcut data and the client key live in the private
 * "shortcuts" preferences, which ShortcutService also reads for its retry flag and last folder;
 * icons live under the app's cache folder; tracking requests go through ApiClient on a new thread
 * each.
 */
package com.jalmebex.PicFolder.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import com.jalmebex.ui.activity.ActivityLauncher;
import com.salensw.PicFolder.R;

import java.io.File;
import java.util.UUID;

/**
 * The shortcut screen's files and calls: the shortcuts' states, the icons' cache, the tracking
 * calls to the recommendation server, and the target's launch.
 */
public class FileUtils {
	/**
	 * The channel the tracking calls are counted under.
	 */
	public static String tracker = "folder";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("shortcuts", Context.MODE_PRIVATE);
	}

	public static void saveInfo(Context context, ShortcutInfo info) {
		// Stores the shortcut twice: under info_<id> for that shortcut and as last_folder, which
		// ShortcutService reloads on a retry; commit writes both before returning.
		prefs(context).edit().putString("info_" + info.id, info.serialize()).putString("last_folder", info.serialize()).commit();
	}

	/**
	 * Launches the shortcut's target: an installed package, else the target as a link.
	 */
	public static void launchTarget(Activity activity, ShortcutInfo info) {
		// getLaunchIntentForPackage returns null when no such package is installed, and only then
		// is the target tried as a Uri; a null target launches nothing.
		Intent intent = info.target == null ? null : activity.getPackageManager().getLaunchIntentForPackage(info.target);
		if (intent == null && info.target != null)
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.target));
		if (intent != null)
			ActivityLauncher.start(activity, intent);
	}

	/**
	 * Reports to the recommendation server, on a thread of its own, that the shortcut was opened
	 * or, with created, made.
	 */
	public static void trackEvent(Context context, String packageName, int version, ShortcutInfo info, String channel, boolean retry,
			boolean created) {
		// Channel folder, id 12, package a.b, version 3 and created false give baseUrl +
		// "track?channel=folder&folder=12&event=opened&package=a.b&version=3"; a null package
		// leaves that part out. The reply is not read.
		final String url = ApiClient.getInstance(context).baseUrl() + "track?channel=" + Uri.encode(channel) + "&folder=" + info.id
				+ "&event=" + (created ? "created" : "opened") + (packageName != null ? "&package=" + Uri.encode(packageName) : "")
				+ "&version=" + version;
		// The thread holds only the application context, so it does not keep a finished activity
		// alive.
		final Context appContext = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				ApiClient.getInstance(appContext).fetch(url);
			}
		}.start();
	}

	public static Class getServiceClass(Context context) {
		return ShortcutService.class;
	}

	public static Class getShortcutActivityClass(Context context) {
		return ShortcutActivity.class;
	}

	/**
	 * Where the icon of the shortcut of the id is kept.
	 */
	public static File getCachePath(Context context, String dir, int id) {
		// The folder is made on each call; id 7 in dir icons gives icons/7.png under the cache
		// folder.
		File folder = new File(context.getCacheDir(), dir);
		folder.mkdirs();
		return new File(folder, id + ".png");
	}

	/**
	 * The picture of the file; with badge, the folder badge of the shortcuts' icons.
	 */
	public static Bitmap loadBitmap(Context context, String path, boolean badge) {
		// With badge set, path is ignored and the bundled folder picture is decoded.
		return badge ? BitmapFactory.decodeResource(context.getResources(), R.raw.ic_menu_folder) : BitmapFactory.decodeFile(path);
	}

	/**
	 * The icon with the badge in its lower right quarter.
	 */
	public static Bitmap composeIcon(Bitmap icon, Bitmap badge) {
		// On a 96 by 96 canvas the icon is scaled to fill it and the badge into the square from 56
		// to 96, a 40-pixel corner; either may be null.
		Bitmap result = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		if (icon != null)
			canvas.drawBitmap(icon, null, new Rect(0, 0, 96, 96), null);
		if (badge != null)
			canvas.drawBitmap(badge, null, new Rect(56, 56, 96, 96), null);
		return result;
	}

	/**
	 * The key that the server knows this install by, made once.
	 */
	public static String getClientKey(Context context) {
		String key = prefs(context).getString("client_key", null);
		// Made on the first call and committed before returning, so later calls read the same key.
		if (key == null) {
			key = UUID.randomUUID().toString();
			prefs(context).edit().putString("client_key", key).commit();
		}
		return key;
	}

	/**
	 * The list could not be had: the service loads it again on its next command.
	 */
	public static void markRetry(Context context, String clientKey) {
		prefs(context).edit().putBoolean("retry", true).commit();
	}
}
