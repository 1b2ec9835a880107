package com.jalmebex.support.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap drawable image implementation.
 */
public class BitmapImage extends ImageBase {
    /**
     * width and height are the pixel size before rotation.
     */
    public final Geometry info = new Geometry();

    private Bitmap bitmap;

    public BitmapImage(int width, int height, int sampleSize, int rotation) {
        this.info.width = width;
        this.info.height = height;
        this.info.sampleSize = sampleSize;
        // Maps rotation into 0..359 only for inputs of -360 or more, e.g. -90 becomes 270.
        this.info.rotation = (rotation + 360) % 360;
    }

    public BitmapImage(Bitmap src) {
        this(src, 0, 0);
    }

    public BitmapImage(Bitmap src, int orientation, int rotation) {
        this(src.getWidth(), src.getHeight(),
                orientation, rotation);
        this.bitmap = src;
    }

    /**
     * Create a new bitmap image with pooled bitmap.
     *
     * @param width  Width of the new bitmap.
     * @param height Height of the new bitmap.
     * @param config Config of the bitmap.
     * @return BitmapImage object or <code>null</code> if error.
     */
    public static BitmapImage create(int width, int height, Bitmap.Config config) {
        // Returns null when the pool has no bitmap to give.
        Bitmap recycled = BitmapUtils.createBitmap(width, height, config);
        return recycled != null ? new BitmapImage(recycled) : null;
    }

    /**
     * Any decode failure, thrown exceptions included, yields null.
     */
    public static BitmapImage decode(byte[] buffer, BitmapFactory.Options options) {
        try {
            Bitmap src = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            if (src != null) {
                return new BitmapImage(src);
            }
        } catch (Throwable ex) {
            // Ignore
        }
        return null;
    }

    /**
     * Set matrix for scaling up/down or cropping a bitmap.
     *
     * @param matrix Empty matrix object as output.
     * @param srcW   Source bitmap width.
     * @param srcH   Source bitmap height.
     * @param dstW   Destination bitmap width.
     * @param dstH   Destination bitmap height.
     * @param mode   1 to fit the whole image, 2 for crop image, 0 for scale to fill the view.
     */
    public static void fitMatrix(Matrix matrix, float srcW, float srcH, float dstW, float dstH, int mode) {
        // Mode 0 scales each axis on its own and can distort the aspect ratio.
        float sx = dstW / srcW, sy = dstH / srcH;

        if (mode == 1) // fit the whole image inside the view
            sx = sy = Math.min(sx, sy);
        else if (mode == 2) // crop the image to fill the view
            sx = sy = Math.max(sx, sy);

        matrix.postScale(sx, sy);
        // Centers the result: 200x100 into 100x100 with mode 1 scales by 0.5 and shifts by (0,
        // 25); mode 2 scales by 1 and shifts by (-50, 0).
        matrix.postTranslate((dstW - sx * srcW) / 2, (dstH - sy * srcH) / 2);
    }

    /**
     * Create a copy of this bitmap and resize it to fit the given size.
     *
     * @param viewWidth   Width of the view to fit.
     * @param viewHeight  Height of the view to fit.
     * @param scaleToFill Scale the bitmap to fill the view.
     * @param config      Config of the result bitmap or <code>null</code> to use original config.
     * @return New created resized bitmap image or <code>null</code> if error.
     */
    public BitmapImage scaled(int viewWidth, int viewHeight, boolean scaleToFill, Bitmap.Config config) {
        if (!hasBitmap()) {
            return null;
        }

        Matrix matrix = new Matrix();
        int width, height;
        if (scaleToFill) {
            applyFit(matrix, viewWidth, viewHeight, 2);
            width = viewWidth;
            height = viewHeight;
        } else {
            // A rotated 400x200 image fitted to 100x100 gives s = 0.25 and a 100x50 bitmap.
            int rotatedWidth = getRotatedWidth();
            int rotatedHeight = getRotatedHeight();
            // Scale so the whole image fits in
            float s = Math.min((float) viewWidth / rotatedWidth, (float) viewHeight / rotatedHeight);
            float scaledWidth = rotatedWidth * s;
            float scaledHeight = rotatedHeight * s;
            applyFit(matrix, scaledWidth, scaledHeight, 1);
            width = Math.round(scaledWidth);
            height = Math.round(scaledHeight);
        }

        // use the source config when none is given, RGB_565 as last resort.
        Bitmap src = this.bitmap;
        // The source config is used when none is given, and RGB_565 when the source reports none.
        if (config == null) {
            config = src.getConfig();
        }
        if (config == null) {
            config = Bitmap.Config.RGB_565;
        }

        Bitmap bmp = BitmapUtils.createBitmap(width, height, config);
        if (bmp == null) {
            return null;
        }

        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        return new BitmapImage(bmp);
    }

    @Override
    protected void recycle() {
        Bitmap bmp = this.bitmap;
        // The field is cleared first, so hasBitmap turns false at once and a second recycle does
        // nothing.
        this.bitmap = null;
        if (bmp != null) {
            releaseBitmap(bmp);
        }
    }

    public void applyShape(int cropWidth, int cropHeight, float scale, Shape shape, Paint paint) {
        if (!hasBitmap()) {
            return;
        }
        Bitmap src = this.bitmap;
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap dst = null;
        // A Canvas needs a mutable bitmap, so an immutable source is first copied into a pooled
        // one.
        if (!src.isMutable()) {
            dst = BitmapUtils.createBitmap(width, height, this.bitmap.getConfig());
            if (dst == null) {
                return;
            }
        }

        Canvas canvas = new Canvas(dst != null ? dst : src);
        if (dst != null) {
            // src is immutable, copy its content to the new bitmap
            canvas.drawBitmap(src, 0, 0, null);
        }

        // The shape is a square of the larger scaled crop side, centered on the bitmap: crop
        // 100x80 at scale 2 on a 300x300 bitmap gives size 200 at offset 50.
        float size = Math.max(cropWidth * scale, cropHeight * scale);
        float offsetX = (width - size) / 2;
        float offsetY = (height - size) / 2;
        canvas.translate(offsetX, offsetY);

        shape.resize(size, size);
        shape.draw(canvas, paint);
        // Undoes the translation so the canvas is left as it was.
        canvas.translate(-offsetX, -offsetY);

        if (dst != null) {
            // replace the immutable source with the drawn copy
            src.recycle();
            this.bitmap = dst;
            this.info.width = width;
            this.info.height = height;
        }
    }

    /**
     * Called by recycle with the bitmap already detached from this image.
     */
    protected void releaseBitmap(Bitmap bitmap) {
        bitmap.recycle();
    }

    /**
     * Draw image on canvas.
     *
     * @param canvas Target canvas to draw.
     * @param src    Source rectangle of the image, or <code>null</code> for whole image.
     * @param dst    Destination area in canvas to draw.
     * @param paint  A paint set for drawing.
     */
    public void drawTo(Canvas canvas, Rect src, RectF dst, Paint paint) {
        if (hasBitmap()) {
            canvas.drawBitmap(this.bitmap, src, dst, paint);
        }
    }

    /**
     * Get the matrix representing the rotation degree of the image.
     *
     * @param matrix Output Matrix object to transform the image.
     */
    public void applyOrientation(Matrix matrix) {
        // Resets first, so an unrotated image always leaves an identity matrix.
        matrix.reset();
        if (this.info.rotation != 0) {
            // Halved images rotate about the center of the used half of the width.
            int left = this.info.halved ? this.info.width / 2 : this.info.width;
            int top = this.info.height;
            // move image center to position (0, 0)
            matrix.preTranslate(-left / 2, -top / 2);
            // apply image rotation
            matrix.postRotate(this.info.rotation);
            // move image center back to image view center
            matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
        }
    }

    /**
     * Set a matrix for scaling up/down or cropping the image to fill the given size.
     *
     * @param matrix Empty matrix object as output.
     * @param dstW   Destination view width.
     * @param dstH   Destination view height.
     * @param mode   1 to fit the whole image, 2 for crop image, 0 for scale to fill the view.
     */
    public void applyFit(Matrix matrix, float dstW, float dstH, int mode) {
        int srcW = getRotatedWidth(), srcH = getRotatedHeight();
        applyOrientation(matrix);
        // Orientation is applied first, and fitting then scales the rotated size.
        if (srcW > 0 && srcH > 0)
            fitMatrix(matrix, srcW, srcH, dstW, dstH, mode);
    }

    /**
     * Apply the matrix to bitmap bounds.
     *
     * @param matrix Matrix to apply to the image.
     * @param bounds Output rectangle of the image matrix.
     */
    public void mapBounds(Matrix matrix, RectF bounds) {
        // A halved image keeps only the part of the mapped bounds that holds the used half; any
        // rotation other than 0, 90, 180 or 270 keeps the full bounds.
        bounds.set(0, 0, this.info.width, this.info.height);
        matrix.mapRect(bounds);
        if (this.info.halved) {
            switch (this.info.rotation) {
                case 0:
                    bounds.right = bounds.left + bounds.width() / 2;
                    break;
                case 90:
                    bounds.bottom = bounds.top + bounds.height() / 2;
                    break;
                case 180:
                    bounds.left = bounds.right - bounds.width() / 2;
                    break;
                case 270:
                    bounds.top = bounds.bottom - bounds.height() / 2;
                    break;
            }
        }
    }

    /**
     * Compress the whole image to a byte array.
     *
     * @param format  Compression format.
     * @param quality Compression quality.
     * @return Compressed bytes, or <code>null</code> if error.
     */
    public byte[] compress(Bitmap.CompressFormat format, int quality) {
        // Assume 8K buffer at least.
        ByteArrayOutputStream stream = null;
        try {
            // The buffer grows past 8192 as needed; a false return from compress or any exception
            // gives null.
            stream = new ByteArrayOutputStream(8192);
            if (this.bitmap.compress(format, quality, stream)) {
                byte[] buffer = stream.toByteArray();
                stream.close();
                return buffer;
            }
        } catch (Throwable ex) {
            // Ignore
        }
        return null;
    }

    /**
     * Rotate the image by given angle.
     *
     * @param degrees delta angle.
     * @return New rotation degree.
     */
    public int rotate(int degrees) {
        // Starting from 270, adding 180 gives 90 and adding -360 gives 270.
        this.info.rotation += degrees;
        if (this.info.rotation < 0)
            this.info.rotation += 360;
        return (this.info.rotation %= 360);
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final int getWidth() {
        return info.width;
    }

    public final int getHeight() {
        return info.height;
    }

    @Override
    protected void finalize() {
        // Warns only when the bitmap was never recycled.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            Log.w("Image", "leak bitmap: " + this + ", ref=" + refCount());
        }
    }

    /**
     * Get the image width after rotation.
     */
    public final int getRotatedWidth() {
        // A halved 2000x800 image at 90 degrees is 800 wide and 1000 high.
        return this.info.rotation % 180 == 0
                ? (this.info.halved ? this.info.width / 2 : this.info.width)
                : this.info.height;
    }

    /**
     * Get the image height after rotation.
     */
    public final int getRotatedHeight() {
        return this.info.rotation % 180 == 0
                ? this.info.height
                : (this.info.halved ? this.info.width / 2 : this.info.width);
    }

    public final boolean hasBitmap() {
        return this.bitmap != null && !this.bitmap.isRecycled();
    }

    public final boolean isEmpty() {
        // Depends only on the stored size, not on whether a bitmap is held.
        return (this.info.width <= 0 || this.info.height <= 0);
    }

    @Override
    public String toString() {
        // A halved 2000x800 image at 90 degrees prints as (800x1000x90°/2).
        return new StringBuilder()
                .append('(').append(getRotatedWidth()).append('x').append(getRotatedHeight())
                .append('x').append(this.info.rotation).append('\u00B0')
                .append(this.info.halved ? "/2)" : ")")
                .toString();
    }
}
