/*
 * Makes an explicit intent from a resolver entry. The copied intent gets a component from the
 * entry's package and activity name, so only that activity receives it.
 */
package com.jalmebex.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

/**
 * Intents aimed at the activity a resolver entry names.
 */
public class ResolveIntents {

	/**
	 * A copy of the intent for the entry's activity.
	 */
	public static Intent create(Intent intent, ResolveInfo target) {
		ActivityInfo info = target.activityInfo;
		return new Intent(intent).setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
	}
}
