/*
 * Draws a media glyph chosen by variant: 0 a triangle, 1 two bars, 2 a double arrow, 3 that arrow
 * mirrored; any other value adds no glyph. With showCircle set, beforeDraw paints a dark disc, and
 * createShape adds a ring and enables a shadow with no outline. Without it, the glyph is outlined
 * instead. onResize also skips the bitmap cache while the circle is shown.
 */
package com.jalmebex.ui.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class MediaIcon extends GlyphIcon {
    public static final float[][] playTriangle = {
            {36.23f, 30.41f}, {67.11f, 48.24f}, {36.23f, 66.07f}
    };
    public static final float[][] pauseBars = {
            {32.53f, 32.53f}, {43.91f, 32.53f}, {43.91f, 63.47f}, {32.53f, 63.47f}
    };
    public static final float[][] arrowShape = {
            {28, 34}, {51, 47}, {51, 34}, {74, 48}, {51, 62}, {51, 49}, {28, 62}
    };
    private int variant;
    public boolean showCircle = true;

    public MediaIcon(int variant) {
        this.variant = variant;
    }

    @Override
    protected Object createShape(float w, float h) {
        float ratio = Math.min(w, h) / 96;
        float dx = w / 2;
        float dy = h / 2;
        float radius = 37 * ratio;
        Path path = this.path;
        if (showCircle) {
            path.addCircle(dx, dy, radius, Path.Direction.CW);
            // The inner circle winds the opposite way, so under the default winding fill it cuts a
            // ring 3 grid units thick.
            path.addCircle(dx, dy, radius - 3 * ratio, Path.Direction.CCW);
        }
        if (variant == 0) {
            addPolygon(path, playTriangle, ratio, true);
        } else if (variant == 1) {
            // offset is 52.09 minus 32.53, or 19.56 units, the gap that moves the second bar to
            // the right.
            float offset = 52.09f - pauseBars[0][0];
            addPolygon(path, pauseBars, ratio, true);
            // The static array is shifted and then shifted back, so it holds its original values
            // once createShape returns.
            for (float[] bar : pauseBars) {
                bar[0] += offset;
            }
            addPolygon(path, pauseBars, ratio, true);
            for (float[] bar : pauseBars) {
                bar[0] -= offset;
            }
        } else if (variant == 2) {
            addPolygon(path, arrowShape, ratio, true);
        } else if (variant == 3) {
            // mirror the arrow horizontally, then restore it
            for (float[] point : arrowShape) {
                // Each x becomes 96 minus x, so (28,34) becomes (68,34); the second loop reverses
                // this.
                point[0] = 96 - point[0];
            }
            addPolygon(path, arrowShape, ratio, true);
            for (float[] point : arrowShape) {
                point[0] = 96 - point[0];
            }
        }

        // These are set here because GlyphIcon reads them right after createShape.
        this.strokeWidth = showCircle ? 0f : 7.2f;
        this.shadowRadius = showCircle ? 3.6f : 0f;

        return this.path;
    }

    @Override
    protected void beforeDraw(Canvas canvas, Paint paint, float w, float h) {
        float ratio = Math.min(w, h) / 96;
        float dx = w / 2;
        float dy = h / 2;
        float radius = 37 * ratio;
        if (showCircle) {
            int oldColor = paint.getColor();
            paint.setColor(0x60000000);
            canvas.drawCircle(dx, dy, radius, paint);
            paint.setColor(oldColor);
        }
    }

    @Override
    protected void onResize(float width, float height) {
        // While showCircle is true no cached bitmap is allocated here.
        if (!showCircle) {
            super.onResize(width, height);
        }
    }
}
