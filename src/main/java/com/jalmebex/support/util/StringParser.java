package com.jalmebex.support.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Small helpers for strings, lists and resources shared by the whole app.
 */
public class StringParser {

	/**
	 * The number in the string, or the default when it is null or not a number.
	 */
	public static int parseInt(String value, int defaultValue) {
		if (value != null) {
			try {
				return Integer.parseInt(value.trim());
			}
			catch (NumberFormatException e) {
				// fall through to the default
			}
		}
		return defaultValue;
	}

	@SuppressWarnings("unchecked")
	public static void sort(List list, Comparator comparator) {
		Collections.sort(list, comparator);
	}

	/**
	 * The theme's selector for touchable items, as drawn under a pressed list row.
	 */
	public static Drawable getDrawable(Context context) {
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
		Drawable drawable = a.getDrawable(0);
		a.recycle();
		return drawable;
	}
}
