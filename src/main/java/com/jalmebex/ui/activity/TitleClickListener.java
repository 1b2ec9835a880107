/*
 * Reports a tap on the context title as a select-all menu item.
 */
package com.jalmebex.ui.activity;

import android.view.View;

import com.jalmebex.support.menu.IconMenuItem;

class TitleClickListener implements View.OnClickListener
{

	final ThemedActivity activity;

	TitleClickListener(ThemedActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		int viewId = view.getId();
		// The id is swapped to select-all only while the item is built and handled, then restored
		// so the view keeps its own id.
		view.setId(android.R.id.selectAll);
		activity.onMenuItemSelected(0, IconMenuItem.fromView(view));
		view.setId(viewId);
	}

}
