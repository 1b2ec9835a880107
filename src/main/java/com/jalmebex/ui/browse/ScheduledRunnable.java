/*
 * Runnable that, when run, simply asks the owning page to refresh its view.
 */
package com.jalmebex.ui.browse;

class ScheduledRunnable implements Runnable {
    final PicturePage owner;

    ScheduledRunnable(PicturePage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshView();
    }
}
