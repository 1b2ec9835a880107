package com.jalmebex.PicFolder.gallery;

/**
 * Receives parsed app items on the loader's handler thread, never a null array.
 */
public interface ResultListener {
	public void onResults(AppItem[] results);
}
