package com.b.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the outside tinted-icon renderer: decodes a res/raw placeholder image and hands it
 * back tinted with the given colour. Throws on anything it cannot decode, as callers fall back to
 * Resources.getDrawable then.
 */
public class b {

	/**
	 * At the image's own size.
	 */
	public static l a(Resources res, int rawId, int color) {
		return new l(decode(res, rawId), color, 0);
	}

	/**
	 * Scaled to a square of sizePx pixels.
	 */
	public static Drawable a(Resources res, int rawId, int color, int sizePx) {
		return new l(decode(res, rawId), color, sizePx);
	}

	static Bitmap decode(Resources res, int rawId) {
		InputStream in = res.openRawResource(rawId);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
				throw new IllegalArgumentException("not an icon: " + res.getResourceName(rawId));
			return bitmap;
		}
		finally {
			try {
				in.close();
			}
			catch (IOException ignored) {
			}
		}
	}
}
