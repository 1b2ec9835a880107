/*
 * Receives the custom interval from the number input, stores it as text under slideshow_interval
 * and shows it with the unit suffix, e.g. "5" and "sec" give "5 sec".
 */
package com.jalmebex.ui.activity;

import com.jalmebex.ui.dialog.IntervalListener;

class SlideshowIntervalCallback implements IntervalListener {
    final SlideshowIntervalChangeListener parent;

    SlideshowIntervalCallback(SlideshowIntervalChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void onIntervalSelected(String selected) {
        parent.prefs.edit().putString("slideshow_interval",
            selected).commit();
        parent.listPreference.setSummary(selected + ' ' + parent.suffix);
    }
}
