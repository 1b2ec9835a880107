package com.jalmebex.ui.activity;

import android.content.Intent;
import android.preference.Preference;

class MarketLinkClickListener implements Preference.OnPreferenceClickListener {
    final MainPreference owner;
    final String packageName;

    MarketLinkClickListener(MainPreference owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Tries the market scheme first and opens the web page only when that start fails. The package
        // name is the details id.
        if (!ActivityLauncher.startWithUri(owner, Intent.ACTION_VIEW,
            "market://details?id=" + packageName))
            ActivityLauncher.startWithUri(owner, Intent.ACTION_VIEW,
            "http://market.android.com/details?id=" + packageName);
        return false;
    }
}
