/*
 * Turns a clicked view into a menu item through IconMenuItem.fromView and hands it to the
 * preference activity's menu selection.
 */
package com.jalmebex.ui.activity;

import android.view.View;

import com.jalmebex.support.menu.IconMenuItem;

class ParentClickListener implements View.OnClickListener
{

	final PreferenceStackActivity parent;

	ParentClickListener(PreferenceStackActivity parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(View view)
	{
		parent.onMenuItemSelected(0, IconMenuItem.fromView(view));
	}

}
