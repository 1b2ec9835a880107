/*
 * A PaintDrawable that fills its bounds shrunk by inset on every side, leaving a margin that can
 * hold the shadow set in IconFactory.
 */
package com.jalmebex.ui.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;

final class InsetBorderDrawable extends PaintDrawable {
	final int inset;
	InsetBorderDrawable(int color, int inset) {
		super(color);
		this.inset = inset;
	}

	public void draw(Canvas canvas) {

		Paint paint = getPaint();
		Rect r = getBounds();

		// An inset of 8 on 100x100 bounds at the origin fills (8,8) to (92,92).
		canvas.drawRect(
				r.left + inset,
				r.top + inset,
				r.right - inset,
				r.bottom - inset,
				paint);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the margin is never painted.
		return PixelFormat.TRANSLUCENT;
	}
}
