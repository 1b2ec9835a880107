/*
 * Checks the running API level against HONEYCOMB.
 */
package com.jalmebex.support.system;

import android.os.Build;

public class SystemInfo {

	/**
	 * Notifications that stay and show progress (API 11 and later).
	 */
	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
