/*
 * Draws a string as a glyph, with text size 72/96 of the smaller side. beforeDraw moves the canvas
 * origin to the text anchor because GlyphIcon draws a String at (0,0), and afterDraw moves it
 * back.
 */
package com.jalmebex.ui.icons;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextIcon extends GlyphIcon {
    private String text;
    private float centerX;
    private float centerY;

    public TextIcon(String text) {
        this.text = text;
    }

    @Override
    protected Object createShape(float w, float h) {
        this.strokeWidth = 7.2f;
        return text;
    }

    @Override
    protected void beforeDraw(Canvas canvas, Paint paint, float w, float h) {
        float size = Math.min(w, h) / 96 * 72;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        centerX = w / 2;
        // The baseline sits half the text size below the middle, raised by three quarters of the
        // descent: at 96 pixels, that is 48 plus 36 minus 0.75 times the descent.
        centerY = h / 2 + size / 2 - paint.descent() * 3 / 4;
        canvas.translate(centerX, centerY);
    }

    @Override
    protected void afterDraw(Canvas canvas, Paint paint, float w, float h) {
        // The stored centre undoes the translation so the caller's canvas is left unshifted.
        canvas.translate(-centerX, -centerY);
    }
}
