/*
 * Takes a name format typed by the user; a non-empty one is saved under the "name_format"
 * preference with a synchronous commit and then passed to applyNameFormat, while null or empty
 * input is ignored.
 */
package com.jalmebex.ui.browse;

import android.content.SharedPreferences;

import com.jalmebex.ui.dialog.TextInputListener;

class NameFormatCallback implements TextInputListener {
    final ThumbnailPage owner;
    final SharedPreferences prefs;

    NameFormatCallback(ThumbnailPage browser, SharedPreferences prefs) {
        this.owner = browser;
        this.prefs = prefs;
    }

    @Override
    public void onTextEntered(String format) {
        if (format != null && format.length() > 0) {
            this.prefs.edit().putString("name_format", format).commit();
            this.owner.applyNameFormat(format);
        }
    }
}
