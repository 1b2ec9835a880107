/*
 * Builds the settings screen from the preferences resource and wires each entry to its listener.
 * The theme and slideshow entries get summaries, and soft keys, the folder lists, the password and
 * the market link get click handlers. The two cache actions go through this activity. Values are
 * read once here from the default shared preferences.
 */
package com.jalmebex.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.AlertHelper;
import com.salensw.PicFolder.R;

/**
 * The settings: background theme, slideshow interval, soft keys, the included and excluded
 * folders, the password, and the caches.
 */
public class MainPreference extends PreferenceStackActivity implements Preference.OnPreferenceClickListener {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
    switchPreferenceScreen(getPreferenceScreen());
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

    ListPreference theme = (ListPreference) findPreference("bkgnd_theme");
    // The summary shows the chosen entry's label, not its stored value.
    theme.setSummary(theme.getEntry());
    theme.setOnPreferenceChangeListener(new ListSummaryChangeListener(this, theme));

    // The last entry asks for an interval of one's own.
    ListPreference slideshow = (ListPreference) findPreference("slideshow_interval");
    CharSequence[] values = slideshow.getEntryValues();
    String interval = prefs.getString("slideshow_interval", "3");
    String suffix = getString(R.string.seconds);
    // Uses the stored value, default "3", followed by the seconds string, so a stored "5" shows as
    // 5 and that string.
    slideshow.setSummary(interval + ' ' + suffix);
    // The last entry value is handed over as the marker for a custom interval, together with the
    // current interval parsed, or 3 when it is not a number.
    slideshow.setOnPreferenceChangeListener(new SlideshowIntervalChangeListener(this, values[values.length - 1].toString(),
        prefs, StringParser.parseInt(interval, 3), slideshow, suffix));

    CheckBoxPreference autoHide = (CheckBoxPreference) findPreference("auto_hide_keys");
    autoHide.setOnPreferenceClickListener(new AutoHideKeysClickListener(this, autoHide));

    // Read once, so both folder-list intents keep the theme in effect when this screen was
    // created. The boolean is true for excluded_folders and false for included_folders.
    int themeIndex = StringParser.parseInt(prefs.getString("bkgnd_theme", "0"), 0);
    findPreference("included_folders").setOnPreferenceClickListener(
        new IntentClickListener(this, PathListActivity.createIntent(this, themeIndex, false)));
    findPreference("excluded_folders").setOnPreferenceClickListener(
        new IntentClickListener(this, PathListActivity.createIntent(this, themeIndex, true)));

    CheckBoxPreference password = (CheckBoxPreference) findPreference("password");
    // The box reflects only whether some password is stored.
    password.setChecked(prefs.getString("password", null) != null);
    password.setOnPreferenceClickListener(new PasswordPreferenceListener(this, prefs, password));

    findPreference("reset_caches").setOnPreferenceClickListener(this);
    findPreference("clear_cache").setOnPreferenceClickListener(this);
    findPreference("market").setOnPreferenceClickListener(new MarketLinkClickListener(this, getPackageName()));
  }

  /**
   * Resetting and clearing the caches are confirmed first.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Any key other than reset_caches, in practice clear_cache, gets a WaitTaskRunnable. The
    // tapped entry's summary becomes the confirmation text.
    Runnable task = "reset_caches".equals(preference.getKey()) ? new ResetCachesRunnable(this) : new WaitTaskRunnable(this);
    AlertHelper.showConfirm(this, android.R.string.dialog_alert_title, preference.getSummary(), task, null);
    return true;
  }

  public void showToast(int textRes) {
    Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show();
  }
}
