/*
 * Supplies the menu of the pre-Honeycomb context title bar by delegating to the activity's context
 * menu hooks.
 */
package com.jalmebex.ui.activity;

import android.view.Menu;

import com.jalmebex.ui.view.TitleBar;
import com.jalmebex.ui.view.TitleBarCallback;

class TitleBarMenuCallback implements TitleBarCallback
{

	final ThemedActivity activity;

	TitleBarMenuCallback(ThemedActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onCreateMenu(TitleBar titleBar, Menu menu)
	{
		return activity.onCreateContextMenuItems(menu);
	}

	@Override
	public boolean onPrepareMenu(TitleBar titleBar, Menu menu)
	{
		// The bar syncs its items from the menu before the activity's prepare hook sees it.
		titleBar.updateMenu(menu);
		return activity.onPrepareContextMenu(menu);
	}

}
