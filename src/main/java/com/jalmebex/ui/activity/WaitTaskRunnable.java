/*
 * Each run starts a new WaitProgressTask on the owner activity with the wait message and style 0.
 */
package com.jalmebex.ui.activity;

import com.salensw.PicFolder.R;

class WaitTaskRunnable implements Runnable {
    final MainPreference owner;

    WaitTaskRunnable(MainPreference owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new WaitProgressTask(this, owner, owner.getString(R.string.running_wait), 0).execute();
    }
}
