/*
 * Saves a newly typed password under the "password" key, checks the owner's checkbox and shows a
 * stored alert; empty input stores nothing and shows an invalid-password toast.
 */
package com.jalmebex.ui.activity;

import com.jalmebex.ui.dialog.AlertHelper;
import com.jalmebex.ui.dialog.PasswordListener;
import com.salensw.PicFolder.R;

/**
 * The password input callback when setup a new password.
 */
class PasswordSetListener implements PasswordListener {

  final PasswordPreferenceListener owner;

  PasswordSetListener(PasswordPreferenceListener owner) {
    this.owner = owner;
  }

  @Override
  public boolean onPasswordEntered(String password) {
    // Input must be non-null; length zero is the only case rejected.
    if (password.length() > 0) {
      owner.prefs.edit().putString("password", password).commit();
      owner.checkBox.setChecked(true);
      AlertHelper.showAlert(owner.activity, android.R.string.dialog_alert_title,
        owner.activity.getString(R.string.password_stored));
    } else {
      owner.activity.showToast(R.string.password_invalid);
    }
    return true;
  }
}
