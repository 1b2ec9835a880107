/*
 * Runnable that, when run, calls selectIndex(-1, false) on the grid it was built with.
 */
package com.jalmebex.ui.view;

class ClearSelectionTask implements Runnable {
    final ImageGridView grid;
    
    ClearSelectionTask(ImageGridView grid) {
        this.grid = grid;
    }
    
    @Override
    public void run() {
        grid.selectIndex(-1, false);
    }
}
