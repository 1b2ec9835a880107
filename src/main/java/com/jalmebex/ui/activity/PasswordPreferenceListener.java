/*
 * Handles taps on the password checkbox by asking, in a password dialog, for either a new password
 * or the stored one. It hands the set or clear work to listeners that are given this object.
 */
package com.jalmebex.ui.activity;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.jalmebex.ui.dialog.AlertHelper;
import com.salensw.PicFolder.R;

/**
 * The password checkbox: with no password stored it asks for a new one, else for the stored one
 * before clearing it. The checkbox shows whether one is stored.
 */
class PasswordPreferenceListener implements Preference.OnPreferenceClickListener {
  final MainPreference activity;
  final SharedPreferences prefs;
  final CheckBoxPreference checkBox;

  PasswordPreferenceListener(MainPreference activity, SharedPreferences prefs, CheckBoxPreference checkBox) {
    this.activity = activity;
    this.prefs = prefs;
    this.checkBox = checkBox;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    String stored = prefs.getString("password", null);
    // The click toggled the box; the listeners set it once the dialog is answered.
    checkBox.setChecked(stored != null);
    // The clear listener is also given the stored password.
    if (stored == null)
      AlertHelper.showPasswordInput(activity, R.string.password_new, new PasswordSetListener(this));
    else
      AlertHelper.showPasswordInput(activity, R.string.password_old, new PasswordClearListener(this, stored));
    // True marks the click as handled.
    return true;
  }
}
