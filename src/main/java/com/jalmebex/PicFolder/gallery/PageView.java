/*
 * A full-size white page for the shortcut screen's view stack.
 */
package com.jalmebex.PicFolder.gallery;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * A page of the shortcut screen; Back goes to the page under it.
 */
public class PageView extends FrameLayout {

	public PageView(Activity activity) {
		super(activity);
		// A view gets key events only while focused, so the page must be focusable for Back to
		// reach onKeyDown.
		setFocusable(true);
		setFocusableInTouchMode(true);
		setBackgroundColor(0xFFFFFFFF);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShortcutHelper.popView((Activity) getContext());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
