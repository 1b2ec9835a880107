package com.jalmebex.ui.activity;

import android.content.Intent;
import android.preference.Preference;

class MarketLinkClickListener implements Preference.OnPreferenceClickListener {
    final MainPreference owner;
    final String url;

    MarketLinkClickListener(MainPreference target, String url) {
        this.owner = target;
        this.url = url;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        // Tries the market scheme first and opens the web page only when that start fails. url is
        // appended as the details id.
        if (!ActivityLauncher.startWithUri(owner, Intent.ACTION_VIEW,
            "market://details?id=" + url))
            ActivityLauncher.startWithUri(owner, Intent.ACTION_VIEW,
            "http://market.android.com/details?id=" + url);
        return false;
    }
}
