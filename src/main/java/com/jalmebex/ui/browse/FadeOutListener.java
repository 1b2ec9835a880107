package com.jalmebex.ui.browse;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener implementation to hide the info view and the controls when the animation ends.
 */
class FadeOutListener implements Animation.AnimationListener {
    final PicturePage owner;

    FadeOutListener(PicturePage owner) {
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
        // INVISIBLE, unlike GONE, keeps the info view's layout space, so surrounding views do not
        // shift when it hides.
        owner.infoView.setVisibility(View.INVISIBLE);
        owner.setControlsVisible(false);
    }
}
