package com.jalmebex.ui.browse;

import android.content.SharedPreferences;

import com.jalmebex.ui.dialog.TextInputListener;

class NameFormatCallback implements TextInputListener {
    final ThumbnailPage owner;
    final SharedPreferences prefs;

    NameFormatCallback(ThumbnailPage browser, SharedPreferences sharedPreferences) {
        this.owner = browser;
        this.prefs = sharedPreferences;
    }

    @Override
    public void onTextEntered(String str) {
        // Null or empty input is ignored; otherwise the format is committed synchronously before
        // it is applied.
        if (str != null && str.length() > 0) {
            this.prefs.edit().putString("name_format", str).commit();
            this.owner.applyNameFormat(str);
        }
    }
}
