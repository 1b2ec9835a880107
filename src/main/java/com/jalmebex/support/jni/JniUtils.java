/*
 * Reads a file's modification time and the free space of its file system, turning a missing file
 * or a bad path into 0.
 */
package com.jalmebex.support.jni;

import android.os.StatFs;

import java.io.File;

/**
 * File facts that the app once read through native code, answered by java.io.File and StatFs.
 */
public class JniUtils {

	/**
	 * Modification time in seconds, 0 when the file is missing.
	 */
	public static int fuGetFileTime(String path) {
		// lastModified gives 0 for a missing file, and the division by 1000 truncates to whole
		// seconds before the int cast.
		return (int) (new File(path).lastModified() / 1000);
	}

	/**
	 * Bytes free for the app on the file system of the path, 0 when it cannot be read.
	 */
	public static long fuGetAvailBytes(String path) {
		try {
			return new StatFs(path).getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
