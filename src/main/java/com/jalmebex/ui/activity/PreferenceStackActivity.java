/*
 * A PreferenceActivity base that applies the chosen theme and reports its lifecycle steps to the
 * QuickApp application object. It shows nested PreferenceScreens inside itself and returns to the
 * previous one from screenStack on Back or Up.
 */
package com.jalmebex.ui.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.util.StringParser;

import java.util.Stack;

/**
 * A settings screen in the app's theme whose nested screens open in place: the screen left is
 * kept on a stack, and Back or Home goes back to it.
 */
public class PreferenceStackActivity extends PreferenceActivity {

	final Stack<PreferenceScreen> screenStack = new Stack<PreferenceScreen>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is the one chosen in the settings, unless the starter gives one.
		int theme = StringParser.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("bkgnd_theme", "0"), 0);
		// setTheme must come before super.onCreate, because a theme set later does not reach views
		// already created. A color_theme extra wins over the stored bkgnd_theme, which falls back
		// to 0 when it is not a number.
		setTheme(ThemedActivity.getThemeResource(getIntent().getIntExtra("color_theme", theme)));
		super.onCreate(savedInstanceState);
		((QuickApp) getApplication()).onActivityCreated(this);
		if (getActionBar() != null)
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Shows the screen in place of the current one, its nested screens opening in place too.
	 */
	public void switchPreferenceScreen(PreferenceScreen screen) {
		setPreferenceScreen(screen);
		// Runs on each switch, so the nested screens of the screen just shown get their listeners
		// at that point.
		attachScreens(screen);
		setTitle(screen.getTitle());
	}

	private void attachScreens(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			// A PreferenceScreen is also a PreferenceGroup, so it is tested first: it gets a click
			// listener and is not descended into. Plain groups, such as categories, are searched
			// recursively.
			if (preference instanceof PreferenceScreen)
				preference.setOnPreferenceClickListener(new PreferenceClickListener(this, (PreferenceScreen) preference));
			else if (preference instanceof PreferenceGroup)
				attachScreens((PreferenceGroup) preference);
		}
	}

	public void setItemShowAsAction(MenuItem item, int action) {
		if (item != null)
			item.setShowAsAction(action);
	}

	@Override
	public void onBackPressed() {
		// While the stack holds screens, Back shows the last one; only an empty stack leaves the
		// activity.
		if (!screenStack.isEmpty())
			switchPreferenceScreen(screenStack.pop());
		else
			super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((QuickApp) getApplication()).onActivityResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((QuickApp) getApplication()).onActivityPaused(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		((QuickApp) getApplication()).onActivityStarted(this);
	}

	/**
	 * On stop and destroy the application is told before the superclass call; on the other steps
	 * it is told after it.
	 */
	@Override
	public void onStop() {
		((QuickApp) getApplication()).onActivityStopped(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		((QuickApp) getApplication()).onActivityDestroyed(this);
		super.onDestroy();
	}
}
