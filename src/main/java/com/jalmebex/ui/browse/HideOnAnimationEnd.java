/*
 * Sets the owning page's picture view to GONE when the animation it listens to finishes, and
 * ignores start and repeat events.
 */
package com.jalmebex.ui.browse;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener implementation to hide the picture view when the animation ends.
 */
class HideOnAnimationEnd implements Animation.AnimationListener {
    final PicturePage owner;

    HideOnAnimationEnd(PicturePage owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE also frees the view's layout space.
        owner.pictureView.setVisibility(View.GONE);
    }
}
