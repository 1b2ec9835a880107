/*
 * Runnable that calls the browser's refreshView when run, for posting to a handler.
 */
package com.jalmebex.ui.browse;

class UpdateViewTask implements Runnable {
    final ThumbnailPage owner;

    UpdateViewTask(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public void run() {
        this.owner.refreshView();
    }
}
