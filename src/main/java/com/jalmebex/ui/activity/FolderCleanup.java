/*
 * Gets an editor on the preferences file named by the key. clear only marks every setting for
 * removal, and nothing is erased until commit is called.
 */
package com.jalmebex.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored settings of a root (its own preferences file, named by its key), to be erased.
 */
public class FolderCleanup {
	final SharedPreferences.Editor editor;

	public FolderCleanup(Context context, String key) {
		editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
	}

	public void clear() {
		editor.clear();
	}

	public void commit() {
		editor.commit();
	}
}
