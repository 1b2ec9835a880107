/*
 * Raises the calling thread to display priority while an animation runs and restores the saved
 * priority when it ends. It then hides the controls and marks the page as loading. If zoomOnLoad
 * is set, it starts an animated zoom to twice the current scale about the point
 * StringParser.center gives for the view's width and height.
 */
package com.jalmebex.ui.browse;

import android.os.Process;
import android.view.animation.Animation;

import com.jalmebex.support.util.StringParser;

/**
 * Raises the thread priority while the animation runs; afterwards updates the controls and may start a zoom.
 */
class ZoomAnimationListener implements Animation.AnimationListener {
    private int threadPriority;
    final PicturePage owner;

    ZoomAnimationListener(PicturePage owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The priority is saved here so that onAnimationEnd can restore it; if the animation ends
        // without starting, the field's default of 0 is restored.
        threadPriority = Process.getThreadPriority(Process.myTid());
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Process.setThreadPriority(threadPriority);

        owner.setControlsVisible(false);
        owner.setLoading(true);
        if (owner.zoomOnLoad) {
            int width = owner.pictureView.getWidth();
            int height = owner.pictureView.getHeight();
            float x = StringParser.center(width);
            float y = StringParser.center(height);
            owner.pictureView.animateZoom(owner.pictureView.getTransScale() * 2, x, y, 45000);
        }
    }
}
