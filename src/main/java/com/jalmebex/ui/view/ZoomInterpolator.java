/*
 * Returns 1 - (1 - t)², so t = 0.5 gives 0.75 and t = 1 stays at 1.
 */
package com.jalmebex.ui.view;

import android.view.animation.Interpolator;

/**
 * Fast at first, slowing to the end.
 */
class ZoomInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float rest = 1 - input;
        return 1 - rest * rest;
    }
}
