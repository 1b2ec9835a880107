/*
 * Drives a per-frame animation by posting itself to the view's animation callback until the
 * elapsed time reaches the duration. start records the start time and runs onStart; each run
 * computes progress and calls onUpdate; the last frame calls onEnd. The running flag and
 * removeCallbacks together let cancel stop frames that are already queued. The view's animation
 * callbacks run on the main thread.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * An animation of some state of a view, run frame by frame on the view: onStart, then onUpdate
 * with the interpolated progress from 0 to 1, then onEnd, unless cancelled.
 */
public abstract class AnimationTask implements Runnable {
    private final View view;
    private final Interpolator interpolator;
    private long startTime;
    private long duration;
    private boolean running;

    public AnimationTask(View view, Interpolator interpolator) {
        this.view = view;
        this.interpolator = interpolator;
    }

    public void start(long durationMillis) {
        // At least 1 ms, so the division in run never divides by zero.
        duration = Math.max(durationMillis, 1);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        running = true;
        onStart();
        view.postOnAnimation(this);
    }

    /**
     * Stops it where it is; onEnd does not run.
     */
    public void cancel() {
        running = false;
        view.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Catches a frame queued before cancel cleared the flag.
        if (!running)
            return;
        // Example: with a duration of 200 and 50 ms elapsed, t is 0.25. A frame that arrives late
        // is capped at 1, so the last onUpdate always gets the end value.
        float t = Math.min(1, (float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / duration);
        onUpdate(interpolator.getInterpolation(t));
        // Only an unfinished animation posts another frame; t of 1 ends it.
        if (t < 1) {
            view.postOnAnimation(this);
        } else {
            running = false;
            onEnd();
        }
    }

    public abstract void onStart();

    public abstract void onUpdate(float progress);

    public abstract void onEnd();
}
