/*
 * Runnable that calls the browser's resume when run, for posting to a handler.
 */
package com.jalmebex.ui.browse;

class ResumeTask implements Runnable {
    final ThumbnailPage owner;

    ResumeTask(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public void run() {
        this.owner.resume();
    }
}
