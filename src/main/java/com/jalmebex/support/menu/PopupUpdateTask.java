package com.jalmebex.support.menu;

import android.widget.PopupWindow;

/**
 * Posted to the list view so the width is applied after the popup is showing. Any failure is
 * swallowed.
 */
final class PopupUpdateTask implements Runnable {
	final PopupWindow popupWindow;
	final int[] widths;
	final int padding;
	
	PopupUpdateTask(final PopupWindow popup, final int[] widths, final int padding) {
		this.popupWindow = popup;
		this.widths = widths;
		this.padding = padding;
	}

	@Override
	public void run() {
		try {
			// widen by the background padding on both sides; -1 keeps the current height
			popupWindow.update(widths[0] + 2 * padding, -1);
		}
		catch (Throwable t) {
		}
	}
}
