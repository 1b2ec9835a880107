/*
 * Lets a TitleBar's owner supply its menu in place of the Activity's options menu.
 */
package com.jalmebex.ui.view;

import android.view.Menu;

/**
 * Fills and updates the menu of a TitleBar.
 */
public interface TitleBarCallback {
	boolean onCreateMenu(TitleBar titleBar, Menu menu);

	boolean onPrepareMenu(TitleBar titleBar, Menu menu);
}
