/*
 * Click handler for grid items: it reposts the grid's selectRunnable after pressDuration, then
 * passes the click to the adapter when the index is within the adapter's count.
 */
package com.jalmebex.ui.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ImageGridView grid;
    
    ItemClickListener(ImageGridView grid) {
        this.grid = grid;
    }
    
    @Override
    public void onClick(View v) {
        // Schedule the selection runnable:
        int index = grid.selectedIndex;
        // -1 stands for no selected item, so nothing is scheduled.
        if (index != -1) {
            grid.postDelayed(grid.selectRunnable, grid.pressDuration);
        }
        // Callback click event:
        if (grid.adapter != null && grid.isShown() && index >= 0 && index < grid.adapter.getCount()) {
            grid.adapter.onItemClick(index);
        }
    }
}
