/*
 * Static helpers that build paints and drawables: a checkerboard paint, an inset border with a
 * shadow, a StringParser drawable wrapped in a rectangle or circle clip, and a ShapeDrawable with
 * a fixed colour and intrinsic size.
 */
package com.jalmebex.ui.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import com.jalmebex.support.util.StringParser;

public class IconFactory {

	public static final int[] PRESSED_STATE = new int[] {
			android.R.attr.state_pressed };
	public static final int[] EMPTY_STATE = new int[] {};

	public static Paint createCheckerPaint(int size) {
		// A 2x2 tile with two colours alternating on the diagonal.
		int pixels[] = { 0xFFFFFFFF, 0xFFCCCCCC, 0xFFCCCCCC, 0xFFFFFFFF };
		Bitmap bm = Bitmap.createBitmap(pixels, 2, 2, Bitmap.Config.RGB_565);
		Matrix m = new Matrix();
		// Scaling makes each tile pixel size by size, so size 8 gives 8-pixel squares and the
		// pattern repeats every 16 pixels.
		m.setScale(size, size);
		BitmapShader sh = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		sh.setLocalMatrix(m);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(sh);
		return paint;
	}

	public static Drawable createShadowDrawable(int color, int width) {
		PaintDrawable drawable = new InsetBorderDrawable(color, width);
		// With a width of 8, halfWidth is 4, so the shadow has radius 2 and offset (1,1).
		float halfWidth = (float) width / 2;
		drawable.getPaint().setShadowLayer(halfWidth / 2, halfWidth / 4, halfWidth / 4,
				0xFF444444);
		// The padding matches the inset InsetBorderDrawable leaves unpainted, which keeps content
		// inside the filled area.
		drawable.setPadding(width, width, width, width);
		return drawable;
	}

	public static Drawable createClippedDrawable(Context context) {
		return new ClippedInsetDrawable(StringParser.getDrawable(context), 0);
	}

	public static Drawable createCircleClipDrawable(Context context) {
		return new CircleClipDrawable(StringParser.getDrawable(context), 0);
	}


	public static ShapeDrawable createShapeDrawable(Shape shape,
													int width, int height, int color) {
		ShapeDrawable sd = new ShapeDrawable(shape);
		sd.getPaint().setColor(color);
		// The intrinsic size lets the drawable report a size even though a Shape has none of its
		// own.
		sd.setIntrinsicWidth(width);
		sd.setIntrinsicHeight(height);
		return sd;
	}

}
