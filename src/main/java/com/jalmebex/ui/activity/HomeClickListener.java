/*
 * Handles the home button of the pre-Honeycomb context title bar: a click ends the active action
 * mode.
 */
package com.jalmebex.ui.activity;

import android.view.View;

class HomeClickListener implements View.OnClickListener
{

	final ThemedActivity activity;

	HomeClickListener(ThemedActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if (activity.isActionModeActive())
			activity.setActionModeEnabled(false);
	}

}
