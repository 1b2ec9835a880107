/*
 * Runnable that, when run, calls performLongClick on the grid it holds.
 */
package com.jalmebex.ui.view;

class LongClickTask implements Runnable {
    final ImageGridView grid;
    
    LongClickTask(ImageGridView grid) {
        this.grid = grid;
    }
    
    @Override
    public void run() {
        grid.performLongClick();
    }
}
