/*
 * Raises the calling thread to display priority while an animation runs and puts the saved
 * priority back when it ends. The end handler then hides the page controls, marks the page as
 * loading and, when zoomOnLoad is set, starts a zoom to twice the current scale.
 */
package com.jalmebex.ui.browse;

import android.os.Process;
import android.view.animation.Animation;

import com.jalmebex.support.util.StringParser;

class AnimationPriorityListener implements Animation.AnimationListener {
	final PicturePage browser;
	private int previousPriority;

	AnimationPriorityListener(PicturePage slideShow) {
		browser = slideShow;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Restores the value saved in onAnimationStart; if that callback never ran, this is the
		// int field default of 0.
		Process.setThreadPriority(previousPriority);
		browser.setControlsVisible(false);
		browser.setLoading(true);
		if (browser.zoomOnLoad) {
			int width = browser.pictureView.getWidth();
			int height = browser.pictureView.getHeight();
			browser.pictureView.animateZoom(browser.pictureView.getTransScale() * 2.0f, StringParser.center(width), StringParser.center(height), 45000);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// raise the thread priority while the animation runs
		previousPriority = Process.getThreadPriority(Process.myTid());
		Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
	}
}
