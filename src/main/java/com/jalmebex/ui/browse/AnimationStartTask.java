/*
 * Runnable posted to start a page's exit animation on its content view, first setting the view to
 * GONE unless PageHost's keepVisible flag is set.
 */
package com.jalmebex.ui.browse;

import android.view.View;
import android.view.animation.Animation;

class AnimationStartTask implements Runnable {

    final BasePage page;

    final Animation animation;

    AnimationStartTask(BasePage page, Animation animation) {
        this.page = page;
        this.animation = animation;
    }

    @Override
    public void run() {
        if (!PageHost.keepVisible) {
            page.contentView.setVisibility(View.GONE);
        }
        page.contentView.startAnimation(animation);
    }
}
