package com.jalmebex.PicFolder.ui.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.salensw.PicFolder.R;

/**
 * The images of the details screen by number: 1 expand, 4 the icon's frame, 6 and 7 clip, 8 and 9
 * delete, 10 a screenshot still loading, 11 and 12 the page dots, 13 collapse, 14 and 15 share (the
 * second of a pair pressed); 2 and 3 the main button's frame.
 */
public class BitmapDrawables {
	static final int[] IMAGES = { 0, R.raw.detail_expand, 0, 0, R.raw.detail_icon_frame, 0, R.raw.detail_clip,
			R.raw.detail_clip_pressed, R.raw.detail_delete, R.raw.detail_delete_pressed, R.raw.detail_loading, R.raw.detail_dot,
			R.raw.detail_dot_selected, R.raw.detail_collapse, R.raw.detail_share, R.raw.detail_share_pressed };

	public static Bitmap getBitmap(Context context, int index) {
		return index < IMAGES.length && IMAGES[index] != 0 ? BitmapFactory.decodeResource(context.getResources(), IMAGES[index]) : null;
	}

	public static Drawable getDrawable(Context context, int index) {
		return toDrawable(context, getBitmap(context, index));
	}

	public static NinePatchDrawable getNinePatch(Context context, int index) {
		return (NinePatchDrawable) context.getResources().getDrawable(index == 3 ? R.drawable.detail_button_pressed : R.drawable.detail_button);
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
	}
}
