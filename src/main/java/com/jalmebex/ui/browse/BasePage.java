/*
 * Base class for a screen shown by a PageHost: it holds the inflated content view, intent, title,
 * subtitle and a three-step lifecycle state, and forwards resources, strings and title changes to
 * the host. setState walks the state one step at a time, calling onResume, onPause and onStop on
 * the way, and title, subtitle and hidden changes reach the host only while the state is 2.
 * Transitions animate the content view from a given rectangle to getAnchorRect, and layout
 * callbacks are posted to the view. The other hooks are empty defaults for subclasses.
 */
package com.jalmebex.ui.browse;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

public class BasePage {
    protected PageHost host;
    protected View contentView;
    protected Intent intent;
    /**
     * Lifecycle state 0, 1 or 2; setState moves it, and 2 is the state entered through onResume.
     */
    protected int state;
    protected boolean paused;
    protected boolean hidden;
    protected CharSequence title;
    protected CharSequence subtitle;

    /**
     * Pops this page when more than one page is stacked; the last page finishes the host instead.
     */
    public void goBack() {
        if (host.getPageCount() > 1)
            host.pop(this);
        else
            host.finish();
    }

    public Resources getResources() {
        return host.getResources();
    }

    public RectF getAnchorRect() {
        int left = contentView.getLeft();
        int top = contentView.getTop();
        int w = contentView.getWidth();
        int h = contentView.getHeight();
        // Before the first layout the view has no size, so the root view's bounds are used; a root
        // of 1080x1920 at 0,0 gives RectF(0, 0, 1080, 1920).
        if (w <= 0 || h <= 0) {
            View parent = contentView.getRootView();
            left = parent.getLeft();
            top = parent.getTop();
            w = parent.getWidth();
            h = parent.getHeight();
        }
        return new RectF(left, top, left + w, top + h);
    }

    public void scheduleLayout() {
        // LayoutTask runs later from the view's message queue, so onLayout receives the bounds the
        // view has at that time.
        contentView.post(new LayoutTask(this));
    }

    /**
     * Asks the host for an animation from fromRect to this page's anchor rectangle and returns its
     * duration in milliseconds; 0 means nothing was started.
     */
    public long startTransition(boolean entering, RectF fromRect) {
        RectF toRect = getAnchorRect();
        Animation anim = host.animate(entering, false, fromRect, toRect);
        long duration = anim.getDuration();
        if (duration > 0) {
            if (entering)
                contentView.startAnimation(anim);
            else
                contentView.post(new AnimationStartTask(this, anim));
        }
        return duration;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public View findViewById(int view) {
        return contentView.findViewById(view);
    }

    public String getString(int res) {
        return host.getString(res);
    }

    public RectF getCenterRect() {
        RectF region = getAnchorRect();
        // Insets a quarter of the size on each side, leaving the middle half: a 400x200 anchor
        // becomes 200x100 centred in it.
        region.inset(region.width() / 4, region.height() / 4);
        return region;
    }

    public void setContentView(int layoutResId) {
        contentView = host.getLayoutInflater().inflate(layoutResId, null);
    }

    // Moves the page one state at a time towards the requested state (0, 1 or 2).
    public void setState(int status) {
        switch (status) {
            // Going down from 2 first steps through 1, so onPause runs before onStop; at 0 nothing
            // happens.
            case 0:
                if (state == 2)
                    setState(1);
                if (state == 1) {
                    onStop();
                    state = 0;
                }
                break;
            case 1:
                // From 0 the state rises to 1 with no callback; from 2 the state is set before
                // onPause runs.
                if (state == 0)
                    state = 1;
                else if (state == 2) {
                    state = 1;
                    onPause();
                }
                break;
            case 2:
                // Only state 1 can resume; a request for 2 while at 0 is ignored, so callers must
                // pass 1 first.
                if (state == 1) {
                    state = 2;
                    onResume();
                }
                break;
        }
    }

    /**
     * Called once when the host shows the page, before it starts; the page sets its content view
     * here.
     */
    public void onCreate(Intent intent) {
    }

    public boolean onBackPressed() {
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    protected Uri[] getSelectedUris() {
        return null;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onRefresh() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle bundle) {
    }

    public void onRestoreInstanceState(Bundle bundle) {
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    public void setTitle(CharSequence newTitle) {
        title = newTitle;
        // Only a page in state 2 updates the host title; otherwise the value is just stored for
        // later.
        if (state == 2)
            host.setTitle(newTitle);
    }

    public void setSubtitle(CharSequence newSubtitle) {
        subtitle = newSubtitle;
        if (state == 2)
            host.setPageSubtitle(newSubtitle);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        return true;
    }

    protected boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean onCreateActionMenu(Menu menu) {
        return true;
    }

    protected boolean onPrepareActionMenu(Menu menu) {
        return false;
    }

    public void onOptionsMenuClosed(Menu menu) {
    }

    /**
     * The host's selection mode ended.
     */
    public void onActionModeFinished() {
    }

    public boolean onKey(KeyEvent event, boolean isDown) {
        return false;
    }

    public void setHidden(boolean hide) {
        hidden = hide;
        if (state == 2)
            host.setHostHidden(hide);
    }

    public void onLayout(int left, int top, int right, int bottom) {
    }
}
