/*
 * Long-click handler that builds selection ranges on the grid's adapter. Outside multi-select it
 * starts a range at the pressed item. In multi-select it widens rangeMin and rangeMax to cover the
 * item and reports the range. Once the range covers more than one item, both bounds are reset to
 * sentinel values.
 */
package com.jalmebex.ui.view;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final ImageGridView grid;
    
    ItemLongClickListener(ImageGridView grid) {
        this.grid = grid;
    }
    
    
    @Override
    public boolean onLongClick(View v) {
        // Schedule the selection runnable
        int index = grid.selectedIndex;
        if (index != -1) {
            grid.postDelayed(grid.selectRunnable, grid.pressDuration);
        }
        // Start select on long press
        if (grid.adapter != null && grid.isShown() && index >= 0 && index < grid.adapter.getCount()) {
            // Start a new range at this item
            if (!grid.multiSelect) {
                // Both bounds start at the pressed item, so a later multi-select press can widen
                // the range from here.
                grid.rangeMin = grid.rangeMax = index;
                grid.adapter.onItemLongClick(index);
            } else {
                if (index < grid.rangeMin) { // Update range index
                    grid.rangeMin = index;
                }
                if (index > grid.rangeMax) {
                    grid.rangeMax = index;
                }
                // Select items in range
                if (grid.rangeMin <= grid.rangeMax) {
                    // The end passed is exclusive. Example: a press at 5 after a reset gives 5..5
                    // and a call with (5, 6), and no reset follows; a press at 9 then gives (5,
                    // 10).
                    grid.adapter.onItemRangeLongClick(grid.rangeMin, grid.rangeMax + 1);
                }
                // Reset select range
                if (grid.rangeMin < grid.rangeMax) {
                    // With MAX_VALUE and MIN_VALUE, the next press sets both bounds to its own
                    // index, so it starts a new range.
                    grid.rangeMin = Integer.MAX_VALUE;
                    grid.rangeMax = Integer.MIN_VALUE;
                }
            }
        }
        // Returning true reports the long click as consumed.
        return true;
    }
}
