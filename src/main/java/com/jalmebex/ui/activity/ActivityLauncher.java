/*
 * Wraps activity starts so that a missing target app comes back as false rather than an exception;
 * startWithUri, playVideo and launch build an intent and go through start.
 */
package com.jalmebex.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jalmebex.PicFolder.PlayerActivity;

import java.io.File;

/**
 * Starts activities, telling by its result whether one was found to take the intent.
 */
public class ActivityLauncher {

	/**
	 * Returns false when no activity matches the intent or the caller lacks permission to start
	 * it.
	 */
	public static boolean start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		}
		catch (ActivityNotFoundException e) {
			return false;
		}
		catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * A null action means ACTION_VIEW.
	 */
	public static boolean startWithUri(Context context, String action, String uri) {
		Intent intent = new Intent(action != null ? action : Intent.ACTION_VIEW, Uri.parse(uri));
		// A context that is not an Activity, such as the application, can only start an activity
		// in a new task.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return start(context, intent);
	}

	/**
	 * Only ActivityNotFoundException becomes false here; a SecurityException propagates to the
	 * caller.
	 */
	public static boolean launchForResult(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
			return true;
		}
		catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Plays the video file in the app's own player.
	 */
	public static boolean playVideo(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)));
		// The explicit class sends the file uri to PlayerActivity, whatever other players are
		// installed.
		intent.setClass(activity, PlayerActivity.class);
		return start(activity, intent);
	}

	/**
	 * Sends the intent to the activity the user chose from a resolved list.
	 */
	public static boolean launch(Activity activity, Intent intent, ResolveInfo target) {
		return start(activity, ResolveIntents.create(intent, target));
	}
}
