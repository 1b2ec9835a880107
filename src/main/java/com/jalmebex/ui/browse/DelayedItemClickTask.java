package com.jalmebex.ui.browse;

/**
 * Replays a click on one position from a handler post.
 */
class DelayedItemClickTask implements Runnable {
    final FolderViewAdapter owner;
    final int position;

    DelayedItemClickTask(FolderViewAdapter folderViewAdapter, int i) {
        this.owner = folderViewAdapter;
        this.position = i;
    }

    @Override
    public void run() {
        this.owner.onItemClick(this.position);
    }
}
