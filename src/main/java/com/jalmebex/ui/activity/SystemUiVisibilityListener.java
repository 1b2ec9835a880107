/*
 * Relays system UI visibility changes from the decor view to the activity's overridable hook.
 * setImmersiveMode registers it on each call.
 */
package com.jalmebex.ui.activity;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{

	final ThemedActivity activity;

	SystemUiVisibilityListener(ThemedActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
		activity.onSystemUiVisibilityChanged(visibility);
	}

}
