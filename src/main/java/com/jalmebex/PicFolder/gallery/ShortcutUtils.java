/*
 * Derives a shortcut's package and turns dotted versions into comparable numbers.
 */
package com.jalmebex.PicFolder.gallery;

import android.content.Context;

public class ShortcutUtils {

	/**
	 * The package that the shortcut launches; the app's own for a folder or a link.
	 */
	public static String getPackageName(Context context, ShortcutInfo info) {
		// Only a package target (not a folder, not a link) with a target set is returned as is.
		return info.displayMode != 1 && info.type != 2 && info.target != null ? info.target : context.getPackageName();
	}

	/**
	 * A version such as "1.2.3" as one number, 10203; -1 when it is not one.
	 */
	public static int parseVersion(String version) {
		if (version == null)
			return -1;
		int value = 0;
		String[] parts = version.split("\\.");
		try {
			// Three parts of two digits each: "1.2.3" gives 1, 102, 10203; "2.5" gives 20500;
			// parts past the third are ignored.
			for (int i = 0; i < 3; i++)
				value = value * 100 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
		} catch (NumberFormatException e) {
			return -1;
		}
		return value;
	}
}
