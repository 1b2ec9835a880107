/*
 * Posted to the UI thread by RootLoader.onDone; passes the loader's foundRoots to its
 * deliverRoots.
 */
package com.jalmebex.ui.view;

class RootListUpdater implements Runnable {
    final RootLoader task;

    RootListUpdater(RootLoader rootLoader) {
        this.task = rootLoader;
    }

    @Override
    public void run() {
        task.deliverRoots(task.foundRoots);
    }
}
