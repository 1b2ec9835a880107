/*
 * Builds a gear-style glyph centred at (44,44) grid units. An inner circle sits inside an outer
 * outline made of an arc and two line points. Inside it is either a cross or a single horizontal
 * bar, chosen by toothed. All parts share one path, and GlyphIcon outlines it.
 */
package com.jalmebex.ui.icons;

import android.graphics.Path;
import android.graphics.RectF;

public class SettingsIcon extends GlyphIcon {
    private boolean toothed = true;
    private RectF bounds = new RectF();
    private float cosStart;
    private float sinStart;

    public SettingsIcon(boolean toothed) {
        this.toothed = toothed;
        this.cosStart = (float) Math.cos(0.9075711965560913);
        this.sinStart = (float) Math.sin(0.9075711965560913);
    }

    @Override
    protected Object createShape(float w, float h) {
        float ratio = Math.min(w, h) / 96;
        // At a 48-pixel size, ratio 0.5 gives radius 16, tr 8, sr 2.5 and hr 1 pixels.
        float dx = 44 * ratio;
        float dy = 44 * ratio;
        float radius = 32 * ratio;
        float tr = 16 * ratio;
        float sr = 5 * ratio;
        float hr = 2 * ratio;

        // The counter-clockwise inner circle against the clockwise arc below leaves a hole under
        // the winding fill.
        this.path.addCircle(dx, dy, radius - sr, Path.Direction.CCW);
        RectF bounds = this.bounds;
        // left and top are set first, and right and bottom are derived from them, giving a square
        // of side 2 times radius.
        bounds.set(dx - radius, dy - radius, 0, 0);
        bounds.right = bounds.left + 2 * radius;
        bounds.bottom = bounds.top + 2 * radius;

        // The outline starts on the outer circle at the angle whose cosine and sine the
        // constructor computed.
        float startX = dx + cosStart * radius;
        float startY = dy + sinStart * radius;
        float handleX = startX + sr * 2;
        float handleY = startY + sr * 2;
        this.path.moveTo(startX, startY);
        // The 346-degree sweep leaves a gap near the start, which the two line points below bridge
        // before closing.
        this.path.arcTo(bounds, 52, 346);
        this.path.lineTo(handleY, handleX);
        this.path.lineTo(handleX, handleY);
        this.path.close();

        if (toothed) {
            this.path.moveTo(dx - tr, dy - hr);
            // Together with the start, these 11 points trace a 12-corner cross with arms tr from
            // the centre and 2 times hr thick; steps 1 to 5 walk the upper half, and sign -1
            // mirrors them for the lower half.
            for (int i = 1; i < 12; i++) {
                int step = i % 6;
                int sign = i < 6 ? 1 : -1;
                float x = (step < 3 ? -1 : 1) * (step == 0 || step == 5 ? tr : hr);
                float y = -(step == 2 || step == 3 ? tr : hr);
                this.path.lineTo(dx + sign * x, dy + sign * y);
            }
            this.path.close();
        } else {
            // The else branch is a single bar 2 times tr wide and 2 times hr tall.
            bounds.set(dx - tr, dy - hr, 0, 0);
            bounds.right = bounds.left + 2 * tr;
            bounds.bottom = bounds.top + 2 * hr;
            this.path.addRect(bounds, Path.Direction.CW);
        }

        this.strokeWidth = 7.2f;

        return this.path;
    }
}
