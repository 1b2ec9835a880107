/*
 * Each frame it copies the interpolated time into the grid's animProgress and scales about the
 * centre of transitionRect.
 */
package com.jalmebex.ui.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the grid from the thumbnail of the picture left: its scale goes from fromScale by
 * deltaScale, about the thumbnail's centre, while the items gather there less and less.
 */
class ZoomInAnimation extends Animation {
    final ImageGridView grid;
    final float fromScale;
    final float deltaScale;

    ZoomInAnimation(ImageGridView grid, float fromScale, float deltaScale) {
        this.grid = grid;
        this.fromScale = fromScale;
        this.deltaScale = deltaScale;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        grid.animProgress = interpolatedTime;
        // With fromScale 0.2 and deltaScale 0.8, halfway gives 0.6, and the end reaches fromScale
        // + deltaScale.
        float scale = fromScale + deltaScale * interpolatedTime;
        // While transitionRect is null the matrix is left as it is.
        if (grid.transitionRect != null)
            t.getMatrix().setScale(scale, scale, grid.transitionRect.centerX(), grid.transitionRect.centerY());
    }
}
