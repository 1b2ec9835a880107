/*
 * Runnable that asks the grid to preload the stretch of items just past the visible ones, on the
 * side the grid last scrolled toward. It waits while a transition is running or the scroll bar is
 * pressed.
 */
package com.jalmebex.ui.view;

class PreloadTask implements Runnable {
    final ImageGridView grid;
    
    PreloadTask(ImageGridView grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        // While waiting it reposts itself for the time left until animationEndTime, or for 300 ms
        // if that time has passed.
        if (grid.transitionRect != null || grid.scrollBar.isPressed()) {
            long delayMillis = grid.animationEndTime - System.currentTimeMillis();
            grid.postDelayed(this, delayMillis <= 0 ? 300 : delayMillis);
        } else {
            boolean forward = grid.scrollDelta >= 0;
            int rangeFirst = grid.firstIndex;
            int rangeLast = grid.lastIndex;
            int rangeDelta = rangeLast - rangeFirst;
            // Example: with visible items 20..30, forward scrolling gives 30..40 and backward
            // gives 10..20, clamped to 0 and getCount().
            int rangeStart = Math.max(forward ? rangeLast : (rangeFirst - rangeDelta), 0);
            int rangeEnd = Math.min(forward ? (rangeLast + rangeDelta) : rangeFirst, grid.getCount());
            grid.notifyVisibleRange(rangeStart, rangeEnd, false);
        }
    }
}
