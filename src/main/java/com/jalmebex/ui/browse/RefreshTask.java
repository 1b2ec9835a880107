/*
 * Runnable that calls the page's reload, so a reload can be posted to a queue.
 */
package com.jalmebex.ui.browse;

class RefreshTask implements Runnable {
    final FolderListPage owner;

    RefreshTask(FolderListPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reload();
    }
}
