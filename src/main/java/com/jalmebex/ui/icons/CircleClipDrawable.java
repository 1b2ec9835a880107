/*
 * Draws a wrapped drawable clipped to a circle centred in its bounds, with radius 36/96 of the
 * smaller side. When the canvas can clip to a path it clips directly. Otherwise it renders into an
 * offscreen square bitmap, clips there, and copies the result onto the canvas. The circle path and
 * the bitmap are rebuilt only when the square size changes.
 */
package com.jalmebex.ui.icons;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;

import com.jalmebex.support.image.BitmapUtils;

final class CircleClipDrawable extends InsetDrawable {
    private final Path circlePath = new Path();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private int lastSize = 0;

    CircleClipDrawable(Drawable drawable, int insets) {
        super(drawable, insets);
    }

    // clipPath is not supported on hardware-accelerated canvases between API 11 and 17
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean canClipDirectly(Canvas canvas) {
        // Path clipping is used on API 18 and up, below API 11, or on any software canvas.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ||
                !canvas.isHardwareAccelerated();
    }

    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        boolean directClip = canClipDirectly(canvas);
        int fullWidth = bounds.width();
        int fullHeight = bounds.height();
        int clipSize = Math.min(fullWidth, fullHeight);
        if (lastSize != clipSize) {
            circlePath.reset();
            // A 96-pixel square gives a radius of 36 pixels around the exact centre of the bounds.
            circlePath.addCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    clipSize * 36f / 96f, Path.Direction.CW);
            lastSize = clipSize;
            if (!directClip) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // If BitmapUtils returns null, bitmapCanvas stays null and drawing falls back to
                // the real canvas with no circle clip.
                bitmap = BitmapUtils.createBitmap(clipSize, clipSize, Bitmap.Config.ARGB_8888);
                bitmapCanvas = bitmap != null ? new Canvas(bitmap) : null;
            }
        }

        if (bitmap != null) {
            // The bitmap is cleared on each draw so that pixels outside the circle from the
            // previous frame do not show.
            bitmap.eraseColor(0x00000000);
        }

        Canvas targetCanvas = directClip ? canvas :
                bitmapCanvas != null ? bitmapCanvas : canvas;

        // The bitmap holds the centred square of the bounds, so drawing into it is shifted by
        // that square's corner. For example, 120x96 bounds at the origin give an x offset of 12.
        float left = bounds.left + (fullWidth - clipSize) / 2f;
        float top = bounds.top + (fullHeight - clipSize) / 2f;
        targetCanvas.save();
        if (targetCanvas == bitmapCanvas) {
            // Shifting by the square's corner puts that square at the bitmap origin, and the
            // circle path, kept in bounds coordinates, lines up with it.
            targetCanvas.translate(-left, -top);
        }
        if (directClip || targetCanvas == bitmapCanvas) {
            targetCanvas.clipPath(circlePath);
        }

        super.draw(targetCanvas);
        targetCanvas.restore();

        if (targetCanvas == bitmapCanvas && bitmap != null) {
            // The bitmap is copied back at the same corner it was shifted by.
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }
}
