/*
 * Only onAnimationEnd acts: it clears the grid's transitionRect and animProgress, lays out the
 * thumb again after a zoom in, then reports firstIndex..lastIndex and redraws.
 */
package com.jalmebex.ui.view;

import android.view.animation.Animation;

/**
 * Ends a zoom of the grid: the transition is over, the bar shows again and the visible items are
 * loaded.
 */
class ZoomAnimationListener implements Animation.AnimationListener {
    final ImageGridView grid;
    final boolean zoomIn;

    ZoomAnimationListener(ImageGridView grid, boolean zoomIn) {
        this.grid = grid;
        this.zoomIn = zoomIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Once this is null, ZoomInAnimation stops applying its scale.
        grid.transitionRect = null;
        grid.animProgress = 0;
        if (zoomIn)
            grid.scrollBar.layoutThumb(true);
        grid.notifyVisibleRange(grid.firstIndex, grid.lastIndex, true);
        grid.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
