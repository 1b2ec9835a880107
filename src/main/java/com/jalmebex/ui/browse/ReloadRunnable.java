package com.jalmebex.ui.browse;

/**
 * Runnable that calls the owner's reload each time it runs.
 */
class ReloadRunnable implements Runnable {
    final ImageViewer owner;

    ReloadRunnable(ImageViewer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reload();
    }
}
