package com.jalmebex.ui.browse;

/**
 * Runnable that scrolls the grid to the browser's focus position when run.
 */
class ScrollToSelectionTask implements Runnable {
    final Browser owner;

    ScrollToSelectionTask(Browser owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.gridView.scrollTo(owner.focusPos);
    }
}
