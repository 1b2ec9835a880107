/*
 * A ClipAnimation that also scales about the centre of the target rectangle and writes the grid's
 * animProgress on each frame. The clip between the from and to rectangles applies only when clip
 * is set, and zoomIn decides which way animProgress runs.
 */
package com.jalmebex.ui.view;

import android.graphics.RectF;
import android.view.animation.Transformation;

/**
 * Shrinks the grid into a thumbnail: the scale goes from fromScale by deltaScale about the
 * thumbnail's centre and, when clipped, the grid is clipped from one rectangle to the other.
 */
class ZoomOutAnimation extends ClipAnimation {
    final ImageGridView grid;
    final boolean zoomIn;
    final boolean clip;
    final RectF target;
    final float fromScale;
    final float deltaScale;

    ZoomOutAnimation(ImageGridView grid, boolean zoomIn, boolean clip, RectF from, RectF to, float fromScale, float deltaScale) {
        super(from, to);
        this.grid = grid;
        this.zoomIn = zoomIn;
        this.clip = clip;
        this.target = to;
        this.fromScale = fromScale;
        this.deltaScale = deltaScale;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The items gather into the thumbnail as the progress falls towards 0.
        grid.animProgress = zoomIn ? interpolatedTime : Math.max(1 - interpolatedTime, 0.001f);
        float scale = fromScale + deltaScale * interpolatedTime;
        // With no target rectangle the matrix is not scaled.
        if (target != null)
            t.getMatrix().setScale(scale, scale, target.centerX(), target.centerY());
    }

    @Override
    public boolean computeClip(RectF in, RectF out) {
        // With clip false no clip is reported, whatever the rectangles; otherwise ClipAnimation
        // decides.
        return clip && super.computeClip(in, out);
    }
}
