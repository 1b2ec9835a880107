/*
 * Warns the user when the auto-hide soft keys checkbox is clicked into the checked state, showing
 * a confirm dialog with the tips text; the dialog gets an UncheckRunnable, which clears this same
 * checkbox when run.
 */
package com.jalmebex.ui.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.jalmebex.ui.dialog.AlertHelper;
import com.salensw.PicFolder.R;

class AutoHideKeysClickListener implements Preference.OnPreferenceClickListener {
    final MainPreference owner;
    final CheckBoxPreference checkBox;

    AutoHideKeysClickListener(MainPreference owner, CheckBoxPreference checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only a checked box opens the dialog; an unchecked one just consumes the click, since
        // true is returned either way.
        if (checkBox.isChecked()) {
            AlertHelper.showConfirm(owner, android.R.string.dialog_alert_title, owner.getString(R.string.auto_hide_soft_keys_tips), null, new UncheckRunnable(this));
        }
        return true;
    }
}
