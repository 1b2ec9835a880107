/*
 * Implemented by the owner of a BitmapStrip; the position is the thumbnail's index.
 */
package com.jalmebex.PicFolder.detail;

/**
 * A thumbnail of the strip was tapped.
 */
public interface StripListener {
	void onSelect(int position);
}
