package com.jalmebex.PicFolder.ui.support;

import android.content.Context;

public class AppUtils {

	/**
	 * Pixels of the screen for the density-independent pixels, rounded.
	 */
	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
