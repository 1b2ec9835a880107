/*
 * Opens a nested preference screen inside the same activity. The current screen is pushed on the
 * owner's stack so it can be returned to, then the target screen is shown.
 */
package com.jalmebex.ui.activity;

import android.preference.Preference;
import android.preference.PreferenceScreen;

class PreferenceClickListener implements Preference.OnPreferenceClickListener
{

	final PreferenceStackActivity owner;
	final PreferenceScreen screen;

	PreferenceClickListener(PreferenceStackActivity owner, PreferenceScreen screen)
	{
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		owner.screenStack.push(owner.getPreferenceScreen());
		owner.switchPreferenceScreen(screen);
		return true;
	}

}
