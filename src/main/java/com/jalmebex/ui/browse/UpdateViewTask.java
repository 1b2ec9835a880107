package com.jalmebex.ui.browse;

/**
 * Runnable that refreshes the browser view when posted.
 */
class UpdateViewTask implements Runnable {
    final FolderBrowser owner;

    UpdateViewTask(FolderBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void run() {
        this.owner.refreshView();
    }
}
