/*
 * Tracks a scroll bar's visibility state and alpha for its host view, which draws it. setState and
 * setVisible set the alpha straight to maxAlpha or 0. hideRunnable, posted on the host, fades the
 * alpha a step at a time and drops to state 0 when it reaches zero. Every change calls
 * invalidateThumb so the host redraws.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.view.View;

/**
 * A scroll bar drawn over its host view. State 0 is hidden, 3 shown, 4 pressed; once shown it
 * fades out through hideRunnable.
 */
public class BaseScrollBar {
    protected final View view;
    protected int state;
    protected int alpha;
    protected int maxAlpha = 240;
    protected final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps of 40 every 30 ms: from 240 it takes 6 steps, about 180 ms, to reach 0.
            alpha = Math.max(alpha - 40, 0);
            if (alpha == 0) {
                setState(0);
            } else {
                view.postDelayed(this, 30);
            }
            invalidateThumb();
        }
    };

    public BaseScrollBar(Context context, View view) {
        this.view = view;
    }

    public void setState(int state) {
        this.state = state;
        // Any visible state makes the bar fully opaque again, which stops a fade in progress.
        if (state != 0)
            alpha = maxAlpha;
        invalidateThumb();
    }

    public void setVisible(boolean visible) {
        // Cancels a pending fade, so showing or hiding takes effect at once.
        view.removeCallbacks(hideRunnable);
        if (visible) {
            if (state == 0)
                setState(3);
            alpha = maxAlpha;
        } else {
            alpha = 0;
            setState(0);
        }
        invalidateThumb();
    }

    /**
     * Redraws the part of the host the thumb covers.
     */
    protected void invalidateThumb() {
        view.invalidate();
    }
}
