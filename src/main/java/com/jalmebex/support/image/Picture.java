/*
 * Adds a source uri, a MIME type and a local/remote type to a bitmap image. Each constructor ends
 * in setup, which replaces a null uri or MIME type with a default and marks .jps sources as
 * halved. Static helpers read file extensions, and they read the scale and the rotation from a
 * 9-value matrix array. copy and clone return the result of acquire(). finalize warns about remote
 * pictures that still report references.
 */
package com.jalmebex.support.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.jalmebex.support.async.AsyncExecutor;

import java.util.Locale;

/**
 * Base class for image with bitmap and image info.
 */
public class Picture extends BitmapImage {
    /**
     * One executor shared by every Picture, created once when the class loads.
     */
    protected static AsyncExecutor defaultOptions;

    static {
        defaultOptions = new AsyncExecutor(1, 2, 4, 5);
    }

    /// Unknown image type.
    public static final int TYPE_UNKNOWN = -1;

    /**
     * finalize checks for leaks only on types at or above TYPE_REMOTE, so the order of these
     * values matters.
     */
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_REMOTE = 1;

    /**
     * Original image uri, or EMPTY if doesn't have.
     */
    public Uri uri = Uri.EMPTY;

    /**
     * Image mimetype.
     */
    public String mimeType = "image/bmp";

    /**
     * Image type.
     */
    public int type;

    /**
     * A picture with a size but no bitmap; its sample size and rotation start at 0.
     */
    public Picture(int width, int height, int type, Uri uri, String mimeType) {
        super(width, height, 0, 0);
        setup(type, uri, mimeType);
    }

    public Picture(Bitmap src, int type) {
        super(src);
        setup(type, null, "image/bmp");
    }

    /**
     * options.inSampleSize becomes the sample size in BitmapImage, which also maps
     * options.rotation into 0–359.
     */
    public Picture(Bitmap src, int type, Uri uri, RecycledOptions options) {
        super(src, options.inSampleSize, options.rotation);
        setup(type, uri, options.outMimeType);
    }

    /**
     * A picture with only its bounds; if options reports invalid bounds, the type is TYPE_UNKNOWN
     * instead of TYPE_LOCAL.
     */
    public Picture(Uri uri, RecycledOptions options) {
        super(options.outWidth, options.outHeight, options.inSampleSize, options.rotation);
        setup(options.isBoundsInvalid() ? TYPE_UNKNOWN : TYPE_LOCAL, uri, options.outMimeType);
    }

    /**
     * The length of the transformed x axis, so rotation does not change it: a scale of 2 rotated
     * 90° gives MSCALE_X 0 and MSKEW_Y 2, so the result is 2.
     */
    public static float getScale(float[] matrix) {
        return (float) Math.hypot(matrix[Matrix.MSCALE_X], matrix[Matrix.MSKEW_Y]);
    }

    /**
     * Returns the text after the last dot, or "" for a null path or a path with no dot;
     * "photo.JPS" gives "jps" when lowercase is set, and Locale.ENGLISH keeps that result the same
     * in every device locale.
     */
    public static String getExtension(String path, boolean lowercase) {
        int dotIndex = path != null ? path.lastIndexOf('.') : -1;
        if (dotIndex == -1) {
            return "";
        }
        String extension = path.substring(dotIndex + 1);
        return (lowercase ? extension.toLowerCase(Locale.ENGLISH) : extension);
    }

    /**
     * Leaves uri and mimeType non-null, so toString, isJps and matchesUri can call methods on
     * them.
     */
    private void setup(int type, Uri uri, String mimeType) {
        this.type = type;
        this.mimeType = (mimeType != null ? mimeType : "image/bmp");
        this.uri = (uri != null ? uri : Uri.EMPTY);
        this.info.halved = isJps(this.uri.toString());
    }

    public static boolean isJps(String path) {
        return "jps".equals(getExtension(path, true));
    }

    /**
     * For a pure rotation, MSKEW_Y is sin and MSCALE_Y is cos, so 90° gives atan2(1, 0), which is
     * 90.
     */
    public static float getRotationDegrees(float[] matrix) {
        return (float) Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_Y]));
    }

    /**
     * Matches the jps and mpo extensions in any letter case.
     */
    public static boolean isStereo(String path) {
        String ext = getExtension(path, true);
        return "jps".equals(ext) || "mpo".equals(ext);
    }

    public void computeBounds(int vw, int vh, Matrix matrix, RectF bounds) {
    }

    /**
     * Draws this picture's own bitmap if it has one; otherwise it draws margin's bitmap with
     * marginMatrix, and it draws nothing if neither is available.
     */
    public void drawPicture(Canvas canvas, Matrix matrix, Picture margin, Matrix marginMatrix, Paint paint, boolean flip) {
        if (hasBitmap()) {
            canvas.drawBitmap(getBitmap(), matrix, paint);
        } else if (margin != null && margin.hasBitmap()) {
            // Fill the remaining space if current image is not loaded
            canvas.drawBitmap(margin.getBitmap(), marginMatrix, paint);
        }
    }

    public void setLoaded(boolean loaded) {
    }

    /**
     * Test if the picture uri is same to another uri.
     */
    public final boolean matchesUri(Uri uri) {
        // setup never leaves this.uri null, so equals can be called on it; the identity test
        // covers the same object, including Uri.EMPTY.
        return (this.uri == uri || this.uri.equals(uri));
    }

    public boolean drawOverlay(View parent, int width, Paint paint) {
        return true;
    }

    public long getDuration() {
        return 0;
    }

    /**
     * Returns whatever acquire() gives back, cast to Picture, not a newly built copy.
     */
    public Picture copy() {
        return (Picture) acquire();
    }

    @Override
    protected void finalize() {
        super.finalize();
        // The bitmap leak check has already run in super.finalize; this adds a warning for
        // remote-or-higher types that still have references.
        if (this.type >= TYPE_REMOTE && refCount() > 0) {
            Log.w("Picture", "leak picture: " + this + ", ref=" + refCount());
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        return new StringBuilder(super.toString())
                .append(", type=").append(this.type)
                .append(", duration=").append(getDuration())
                .append(", uri=").append(this.uri)
                .toString();
    }
}
