/*
 * Turns a click on a bar view into the activity's menu handling, passing a menu item built from
 * the clicked view.
 */
package com.jalmebex.ui.activity;

import android.view.View;

import com.jalmebex.support.menu.IconMenuItem;

class ActivityClickListener implements View.OnClickListener
{

	final ThemedActivity activity;

	ActivityClickListener(ThemedActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.onMenuItemSelected(0, IconMenuItem.fromView(view));
	}

}
