/*
 * Records the animation's interpolated time in progress, and computeClip turns it into a rectangle
 * that moves linearly from one to another, cut to a given area. applyTransformation changes no
 * transformation of its own, so the drawing view must call computeClip each frame and clip with
 * the result.
 */
package com.jalmebex.ui.view;

import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that also clips its view, to a rectangle going from one to another.
 */
public class ClipAnimation extends Animation {
    private final RectF from;
    private final RectF to;
    protected float progress;

    public ClipAnimation(RectF from, RectF to) {
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Only stored; computeClip reads it later in the same frame.
        progress = interpolatedTime;
    }

    /**
     * Writes the clip of this moment into out, within in; false when there is none.
     */
    public boolean computeClip(RectF in, RectF out) {
        if (to == null || hasEnded())
            return false;
        // Each edge moves linearly. Example: left from 0 to 100 at progress 0.25 gives 25.
        float left = from.left + (to.left - from.left) * progress;
        float top = from.top + (to.top - from.top) * progress;
        float right = from.right + (to.right - from.right) * progress;
        float bottom = from.bottom + (to.bottom - from.bottom) * progress;
        out.set(left, top, right, bottom);
        // intersect returns false when the moving rectangle and in do not overlap.
        return out.intersect(in);
    }
}
