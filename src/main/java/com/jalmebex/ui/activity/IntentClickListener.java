package com.jalmebex.ui.activity;

import android.content.Intent;
import android.preference.Preference;

class IntentClickListener implements Preference.OnPreferenceClickListener {
    final MainPreference base;
    final Intent intent;

    IntentClickListener(MainPreference base, Intent intent) {
        this.base = base;
        this.intent = intent;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Starts the stored intent through ActivityLauncher. Returning true marks the click as
        // handled.
        ActivityLauncher.start(base, intent);
        return true;
    }
}
