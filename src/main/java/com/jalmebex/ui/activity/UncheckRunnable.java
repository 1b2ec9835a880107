/*
 * Unchecks the checkbox of the AutoHideKeysClickListener it was built with whenever it runs.
 */
package com.jalmebex.ui.activity;

class UncheckRunnable implements Runnable {
    final AutoHideKeysClickListener parent;

    UncheckRunnable(AutoHideKeysClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.checkBox.setChecked(false);
    }
}
