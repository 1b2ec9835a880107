/*
 * Gives the File for a store file name in the app's files folder, and for the same name one folder
 * up, in the parent of the files folder.
 */
package com.jalmebex.support.store;

import android.content.Context;

import java.io.File;

/**
 * Where the app's small store files live: now in its files folder, formerly in its data folder.
 */
public class StoreFiles {

	public static File getFile(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}

	public static File getLegacyFile(Context context, String name) {
		return new File(context.getFilesDir().getParentFile(), name);
	}
}
