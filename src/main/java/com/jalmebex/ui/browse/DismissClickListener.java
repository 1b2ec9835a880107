/*
 * Dialog click listener whose onClick does nothing when a button is pressed.
 */
package com.jalmebex.ui.browse;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
