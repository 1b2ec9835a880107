/*
 * Runnable that calls the adapter's onItemClick for a stored position; the long-click handler
 * posts it right after turning action mode on.
 */
package com.jalmebex.ui.browse;

class DelayedItemClickTask implements Runnable {
    final FolderViewAdapter owner;
    final int position;

    DelayedItemClickTask(FolderViewAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        this.owner.onItemClick(this.position);
    }
}
