/*
 * Draws a battery glyph on the 96-unit grid. createShape adds the outline polygon and an inner
 * body rectangle to the shared path, and leaves levelRect inset once more for the charge bar.
 * afterDraw then fills part of that bar from percent. setPercent sets dirty so that a cached
 * bitmap is redrawn.
 */
package com.jalmebex.ui.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class BatteryIcon extends GlyphIcon {
    public static final float[][] batteryOutline = {
            {8, 38}, {14, 38}, {14, 26}, {88, 26}, {88, 70}, {14, 70}, {14, 58}, {8, 58}
    };
    protected RectF levelRect = new RectF();
    protected int percent;
    protected boolean dimmed;

    @Override
    protected Object createShape(float w, float h) {
        // dm maps grid units to pixels using the smaller side: a 48-pixel icon gives dm 0.5 and a
        // margin sm of 2 pixels.
        float dm = Math.min(w, h) / 96;
        float sm = 4 * dm;

        Path path = this.path;
        RectF rect = levelRect;

        addPolygon(path, batteryOutline, dm, true);
        // The body runs from outline point 2 to point 4, which is (14,26) to (88,70) in grid
        // units.
        rect.set(batteryOutline[2][0] * dm, batteryOutline[2][1] * dm,
                batteryOutline[4][0] * dm, batteryOutline[4][1] * dm);
        rect.inset(sm, sm);
        path.addRect(rect, Path.Direction.CCW);

        // The second inset leaves levelRect two margins inside the outline, and afterDraw reads it
        // from here, so createShape must run first in each draw.
        rect.inset(sm, sm);

        this.strokeWidth = 7.2f;
        return this.path;
    }

    public void setPercent(int percent, boolean dimmed) {
        this.dimmed = dimmed;
        this.percent = percent;
        this.dirty = true;
    }
    @Override
    protected void afterDraw(Canvas canvas, Paint paint, float w, float h) {
        RectF rect = levelRect;
        // The right edge stays fixed and the left edge moves right. For a 60-pixel-wide rect at
        // percent 25, left becomes right minus 15.
        rect.left = rect.right - rect.width() * percent / 100;
        int oldColor = paint.getColor();
        if (dimmed) {
            paint.setColor(0x9900FF00);
        }
        canvas.drawRect(rect, paint);
        paint.setColor(oldColor);
    }
}
