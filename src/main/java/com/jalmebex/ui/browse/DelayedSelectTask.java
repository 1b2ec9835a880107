/*
 * Posted by BrowserAdapter on a long click so the click on that index runs after action mode has
 * been enabled.
 */
package com.jalmebex.ui.browse;

class DelayedSelectTask implements Runnable {
    final BrowserAdapter adapter;
    final int index;

    DelayedSelectTask(BrowserAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void run() {
        adapter.onItemClick(index);
    }
}
