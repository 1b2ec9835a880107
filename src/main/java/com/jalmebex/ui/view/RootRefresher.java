/*
 * Restarts loading with the same account key and reselect flag as the RootLoader that posted it.
 */
package com.jalmebex.ui.view;

class RootRefresher implements Runnable {
    final RootLoader task;

    RootRefresher(RootLoader rootLoader) {
        this.task = rootLoader;
    }

    @Override
    public void run() {
        task.owner.loadRoots(task.accountKey, task.reselect);
    }
}
