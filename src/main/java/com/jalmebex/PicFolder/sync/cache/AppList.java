/*
 * File-name helpers for app downloads, plus a set of installed grid packages.
 */
package com.jalmebex.PicFolder.sync.cache;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;

/**
 * The apps' files in their storage folders, and the packages installed.
 */
public class AppList {
	/**
	 * The grid's packages that are installed (FolderController fills it).
	 */
	public static final Collection launcherPackages = new HashSet();

	public static String fileName(String url) {
		// The text after the last slash: "a/b/c.apk" gives "c.apk", and a url without a slash is
		// returned whole.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean isNameFree(String name, int id) {
		return !containsFileNamed(name, id);
	}

	public static boolean containsFileNamed(String name, int id) {
		// getStorageDir creates the folder as a side effect of the check.
		return new File(AppUtils.getStorageDir(id), name).exists();
	}
}
