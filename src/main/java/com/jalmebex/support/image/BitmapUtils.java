/*
 * Wraps bitmap creation so that an OutOfMemoryError comes back as null. A null bitmap counts as
 * recycled, so callers can test for both with one check.
 */
package com.jalmebex.support.image;

import android.graphics.Bitmap;

/**
 * Bitmap helpers that report a failed allocation as null rather than throwing.
 */
public class BitmapUtils {

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }
}
