/*
 * Clears the stored password only when the typed text matches the expected one, then unchecks the
 * owner's checkbox and confirms with a toast; a mismatch only shows an invalid-password toast.
 */
package com.jalmebex.ui.activity;

import com.jalmebex.ui.dialog.PasswordListener;
import com.salensw.PicFolder.R;

/**
 * The password callback for confirming to clear
 * stored password.
 */
class PasswordClearListener implements PasswordListener {
  final PasswordPreferenceListener owner;
  final String expectedPassword;

  PasswordClearListener(PasswordPreferenceListener owner, String password) {
    this.owner = owner;
    this.expectedPassword = password;
  }

  @Override
  public boolean onPasswordEntered(String pass) {
    // equals on the expected password means a null entry counts as a mismatch, while a null
    // expected password is not allowed.
    if (expectedPassword.equals(pass)) {
      owner.prefs.edit().remove("password").commit();
      owner.checkBox.setChecked(false);
      owner.activity.showToast(R.string.password_cleared);
    } else
      owner.activity.showToast(R.string.password_invalid);
    return true;
  }
}
