/*
 * Draws the wrapped drawable with output cut to this drawable's bounds, and the save and restore
 * pair removes the clip so later drawing on the canvas is not limited.
 */
package com.jalmebex.ui.icons;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

final class ClippedInsetDrawable extends InsetDrawable {
	ClippedInsetDrawable(Drawable drawable, int insets) {
		super(drawable, insets);
	}

	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(bounds);
		super.draw(canvas);
		canvas.restore();
	}
}
