/*
 * Runnable that asks the owning page to refresh its view when it runs.
 */
package com.jalmebex.ui.browse;

class ReloadRunnable implements Runnable {
    final PicturePage owner;

    ReloadRunnable(PicturePage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshView();
    }
}
