/*
 * Handles picks in the slideshow interval list: a preset value is accepted and shown as value plus
 * suffix, while the custom entry opens a number input whose SlideshowIntervalCallback later stores
 * the result.
 */
package com.jalmebex.ui.activity;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;

import com.jalmebex.ui.dialog.AlertHelper;
import com.salensw.PicFolder.R;

class SlideshowIntervalChangeListener implements Preference.OnPreferenceChangeListener {
    /**
     * The list value that stands for the custom entry.
     */
    final String storedValue;
    final Integer interval;
    final MainPreference owner;
    final SharedPreferences prefs;
    final ListPreference listPreference;
    final String suffix;

    SlideshowIntervalChangeListener(MainPreference owner, String storedValue, SharedPreferences prefs, Integer interval, ListPreference listPreference, String suffix) {
        this.owner = owner;
        this.storedValue = storedValue;
        this.prefs = prefs;
        this.interval = interval;
        this.listPreference = listPreference;
        this.suffix = suffix;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // On the custom entry, the current interval is written first so the preference keeps a
        // number while the input dialog is open, and the dialog starts from that same interval.
        if (storedValue.equals(newValue)) {
            prefs.edit().putString("slideshow_interval", interval.toString()).commit();
            AlertHelper.showNumberInput(owner, R.string.slideshow_interval, interval, null,
                new SlideshowIntervalCallback(this));
            // The list must not store its "custom" entry over the interval just written.
            return false;
        } else {
            // Example: "10" with suffix "sec" shows "10 sec", and returning true lets the list
            // store "10".
            listPreference.setSummary(newValue.toString() + ' ' + suffix);
        }
        return true;
    }
}
