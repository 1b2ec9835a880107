/*
 * Keeps the pages as a list whose last element is the top. showPage creates a page, adds its view
 * and animates it in, then hides the page below once the transition ends; pop reverses this. Each
 * page's state is 0 while covered or closed, 1 while on top but paused, and 2 once activated.
 * activate runs only while the resumed flag, which follows onResume and onPause, is set. Menus,
 * action mode, keys, touches, results and new intents go to the top page only, while instance
 * state is saved and restored for every page.
 */
package com.jalmebex.ui.browse;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.jalmebex.ui.activity.ThemedActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * An activity that shows a stack of pages, the top one in front. The top page is resumed (state
 * 2) while the activity is, the others are stopped; menus, keys, touches, Back and results go to
 * the top page.
 */
public abstract class PageHost extends ThemedActivity {

    /**
     * Keeps a leaving page visible while its exit animation runs.
     */
    public static boolean keepVisible;

    /**
     * The top page is the last element; getTopPage reads it.
     */
    protected final ArrayList<BasePage> pages = new ArrayList<BasePage>();
    protected FrameLayout container;
    private CharSequence defaultTitle;
    /**
     * showPage and pop activate a page only while this is true.
     */
    private boolean resumed;

    /**
     * Called once the last page has closed.
     */
    protected abstract void onLastPageClosed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by activate for pages without a title of their own.
        defaultTitle = getTitle();
        container = new FrameLayout(this);
        setContentView(container);
    }

    public int getPageCount() {
        return pages.size();
    }

    public BasePage getTopPage() {
        // Null when no page is open; every caller below checks for that.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /**
     * Creates a page of the class, gives it the intent and puts it on top; from, when not null,
     * is the rectangle it zooms in from.
     */
    public BasePage showPage(Class<? extends BasePage> pageClass, Intent intent, RectF from) {
        BasePage page;
        try {
            // The page class needs a public no-argument constructor; a failure is rethrown as
            // IllegalArgumentException.
            page = pageClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + pageClass, e);
        }
        // Read before the new page is added; afterwards it would be the new page itself.
        BasePage below = getTopPage();
        // host and intent are set before onCreate, which must set contentView, since the view is
        // added right after.
        page.host = this;
        page.intent = intent;
        page.onCreate(intent);
        pages.add(page);
        container.addView(page.contentView);
        // State 1 first; activate raises it to 2 when the activity is resumed.
        page.setState(1);
        if (resumed)
            activate(page);
        // The transition's duration delays hiding the page below, so it stays visible behind the
        // animation.
        long duration = page.startTransition(true, from);
        if (below != null) {
            below.setState(0);
            final View belowView = below.contentView;
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page below is hidden only if it is not the top page when the delay ends.
                    // For example, if the new page was popped before the delay ran out, the page
                    // below is the top again and stays visible.
                    if (getTopPage() != null && getTopPage().contentView != belowView)
                        belowView.setVisibility(View.GONE);
                }
            }, duration);
        }
        return page;
    }

    /**
     * Closes the page, with its exit animation, and brings back the one below it.
     */
    public void pop(BasePage page) {
        int index = pages.indexOf(page);
        // An unknown page is ignored, so a second pop of the same page does nothing.
        if (index < 0)
            return;
        // Only closing the top page brings the one below back; closing a lower page leaves the top
        // as it is.
        boolean top = index == pages.size() - 1;
        pages.remove(index);
        page.setState(0);
        final View view = page.contentView;
        long duration = page.startTransition(false, null);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view leaves the container only after the exit animation, while onDestroy
                // runs at once.
                container.removeView(view);
            }
        }, duration);
        page.onDestroy();
        if (top && !pages.isEmpty()) {
            BasePage below = getTopPage();
            // The page below is made visible again because showPage hid it.
            below.contentView.setVisibility(View.VISIBLE);
            below.setState(1);
            if (resumed)
                activate(below);
        }
        // The closed page's action mode cannot go on with a different page in front.
        if (isActionModeActive())
            setActionModeEnabled(false);
        invalidateOptionsMenu();
        if (pages.isEmpty())
            onLastPageClosed();
    }

    /**
     * Resumes the page and shows its title, subtitle and bars.
     */
    private void activate(BasePage page) {
        // State 2 comes before the title and bars are taken from the page.
        page.setState(2);
        setTitle(page.getTitle() != null ? page.getTitle() : defaultTitle);
        setSubtitle(page.getSubtitle());
        setHostHidden(page.hidden);
        invalidateOptionsMenu();
    }

    /**
     * A zoom between the two rectangles, or a fade when from is null or fade is set; its duration
     * is 0 for the only page, which shows at once.
     */
    public Animation animate(boolean entering, boolean fade, RectF from, RectF to) {
        Animation anim;
        // A fade is also used when the target is empty, which keeps the divisions below away from
        // zero widths.
        if (fade || from == null || to.isEmpty()) {
            anim = entering ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
        } else {
            // For example, from 100x100 to 400x800 gives sx 0.25 and sy 0.125.
            float sx = from.width() / to.width(), sy = from.height() / to.height();
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(entering ? new ScaleAnimation(sx, 1, sy, 1) : new ScaleAnimation(1, sx, 1, sy));
            // ScaleAnimation pivots on the top-left corner, so a scale plus this offset maps one
            // rectangle onto the other; from.left 50 and to.left 0 give dx 50.
            float dx = from.left - to.left, dy = from.top - to.top;
            set.addAnimation(entering ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy));
            anim = set;
        }
        // pages.size() is read when the animation is made. showPage adds the page first, so the
        // only page gets a size of 1 and a duration of 0 when entering.
        anim.setDuration(pages.size() > 1 || !entering ? 250 : 0);
        return anim;
    }

    /**
     * A share of several files: the paths of "multiple_files" become its streams.
     */
    public void prepareShareIntent(Intent intent) {
        // The "multiple_files" extra must be present; the loop needs a list.
        ArrayList<String> paths = intent.getStringArrayListExtra("multiple_files");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : paths)
            uris.add(Uri.fromFile(new File(path)));
        // Every path becomes a file uri in EXTRA_STREAM.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    public void setPageSubtitle(CharSequence subtitle) {
        setSubtitle(subtitle);
    }

    /**
     * Hides the action bar and the system bars, or shows them again.
     */
    public void setHostHidden(boolean hide) {
        // Without an action bar, only the low-profile mode changes.
        if (actionBar != null) {
            if (hide)
                actionBar.hide();
            else
                actionBar.show();
        }
        setLowProfile(hide);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before activate, so pages opened from now on are activated too.
        resumed = true;
        BasePage page = getTopPage();
        if (page != null)
            activate(page);
    }

    @Override
    protected void onPause() {
        // Cleared first, so nothing activates a page while the activity pauses; the top page drops
        // to state 1.
        resumed = false;
        BasePage page = getTopPage();
        if (page != null)
            page.setState(1);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pages are destroyed from the top down, each stopped before its onDestroy.
        for (int i = pages.size() - 1; i >= 0; i--) {
            pages.get(i).setState(0);
            pages.get(i).onDestroy();
        }
        pages.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        BasePage page = getTopPage();
        // Back first ends an action mode. With no page, it does the activity's default. Otherwise
        // the page goes back only when its onBackPressed returns true.
        if (isActionModeActive())
            setActionModeEnabled(false);
        else if (page == null)
            super.onBackPressed();
        else if (page.onBackPressed())
            page.goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        BasePage page = getTopPage();
        // With no page, the menu is still shown.
        return page == null || page.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        BasePage page = getTopPage();
        if (page != null)
            page.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        BasePage page = getTopPage();
        // The top page can veto opening the menu before the activity is asked.
        return (page == null || page.onMenuOpened(featureId, menu)) && super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        BasePage page = getTopPage();
        if (page != null)
            page.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BasePage page = getTopPage();
        // Items the top page does not handle go to the activity.
        return (page != null && page.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean onCreateContextMenuItems(Menu menu) {
        BasePage page = getTopPage();
        // Action mode items come only from the top page; with no page there are none.
        return page != null && page.onCreateActionMenu(menu);
    }

    @Override
    protected boolean onPrepareContextMenu(Menu menu) {
        BasePage page = getTopPage();
        return page != null && page.onPrepareActionMenu(menu);
    }

    @Override
    protected void onActionModeFinished() {
        BasePage page = getTopPage();
        if (page != null)
            page.onActionModeFinished();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        BasePage page = getTopPage();
        // The page is told whether the event is a key press or a release; a true result consumes
        // it.
        if (page != null && page.onKey(event, event.getAction() == KeyEvent.ACTION_DOWN))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BasePage page = getTopPage();
        // A consumed touch never reaches the views.
        if (page != null && page.onTouchEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BasePage page = getTopPage();
        if (page != null)
            page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BasePage page = getTopPage();
        if (page != null)
            page.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every page saves its state into the same bundle, not only the top page.
        for (BasePage page : pages)
            page.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (BasePage page : pages)
            page.onRestoreInstanceState(savedInstanceState);
    }
}
