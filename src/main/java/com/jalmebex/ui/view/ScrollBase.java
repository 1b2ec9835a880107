/*
 * Turns touch and mouse-wheel input into scrolling of the View's own scroll offset, and passes
 * taps, long taps and wheel steps to hooks that a subclass overrides. onTouchEvent first offers
 * each event to the FastScroller. It then follows one gesture from ACTION_DOWN to ACTION_UP or
 * ACTION_CANCEL, sharing downEvent, lastX/lastY, dragging and longTapped with the delayed
 * longTapTask. Once the finger passes the touch slop the gesture becomes a drag that calls
 * scrollBy, and a fast enough release starts an OverScroller fling that computeScroll steps frame
 * by frame. Every offset goes through scrollTo, which clamps it to 0..range, and every change lays
 * out the scroll bar thumb again.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * A view whose content scrolls by drag and fling, with a fast scroll bar over it. Subclasses give
 * the content size through computeHorizontal/VerticalScrollRange and get the touches: a tap
 * (onTouchDown, onTouchMove within the tap area, onTouchUp), a long tap, the start of a drag or a
 * fling, and scroll steps of the mouse wheel, in items.
 */
public abstract class ScrollBase extends View {
    /**
     * Sees every touch before the gesture code, and is drawn over the content while its state is
     * not 0.
     */
    protected final FastScroller scrollBar;
    /**
     * Runs both timed scrolls and flings; computeScroll reads it on each frame, and a new touch
     * down or startScroll stops it at once.
     */
    protected final OverScroller scroller;
    protected int scrollStepDuration = 250;

    /**
     * These are scaled from ViewConfiguration, so the slop in pixels and the velocities in pixels
     * per second suit the screen density.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Obtained on the first event of a gesture and recycled in endTouch, so each gesture measures
     * only its own velocity.
     */
    private VelocityTracker velocityTracker;
    /**
     * A copy of the ACTION_DOWN event, owned here and recycled in endTouch; null means no gesture
     * is under way, and a MOVE or UP then returns false.
     */
    private MotionEvent downEvent;
    /**
     * The position of the last event applied to the scroll, so each MOVE scrolls only by its own
     * delta.
     */
    private float lastX, lastY;
    private boolean dragging;
    private boolean longTapped;
    /**
     * Posted on ACTION_DOWN and removed on a drag, UP or CANCEL, so it fires only while the finger
     * is still down and has not dragged; the longTapped flag then stops the later MOVE and UP from
     * being reported as a tap.
     */
    private final Runnable longTapTask = new Runnable() {
        @Override
        public void run() {
            if (downEvent != null && !dragging) {
                longTapped = true;
                onLongTap(downEvent);
            }
        }
    };

    public ScrollBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
        setFocusable(true);
        // Without this, a View with no background may skip draw, and the thumb painted in draw
        // would never show.
        setWillNotDraw(false);
        scrollBar = new FastScroller(context, this);
    }

    /**
     * The size inside the padding; the scroll ranges are measured against it.
     */
    public int getClientWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getClientHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * How far the content scrolls, 0 when it fits.
     */
    public int getScrollRangeX() {
        // Content 1500 wide in a client width of 1000 gives 500; content 800 wide gives 0 rather
        // than -200.
        return Math.max(computeHorizontalScrollRange() - getClientWidth(), 0);
    }

    public int getScrollRangeY() {
        return Math.max(computeVerticalScrollRange() - getClientHeight(), 0);
    }

    public float getScrollPosX() {
        int range = getScrollRangeX();
        // The offset as a fraction of the range: a range of 500 with scrollX 250 gives 0.5; a
        // range of 0 gives 0 and so avoids dividing by zero.
        return range > 0 ? (float) getScrollX() / range : 0;
    }

    public float getScrollPosY() {
        int range = getScrollRangeY();
        return range > 0 ? (float) getScrollY() / range : 0;
    }

    public void setScrollPosX(float pos) {
        // pos is clamped to 0..1 before scaling, so 1.2 scrolls to the end; with a range of 500,
        // 0.5 scrolls to 250.
        scrollTo(Math.round(Math.max(0, Math.min(1, pos)) * getScrollRangeX()), getScrollY());
    }

    public void setScrollPosY(float pos) {
        scrollTo(getScrollX(), Math.round(Math.max(0, Math.min(1, pos)) * getScrollRangeY()));
    }

    /**
     * 1 when the content scrolls horizontally, 2 vertically, 0 when it fits.
     */
    public int getScrollMode() {
        // Horizontal wins when both ranges are positive.
        return getScrollRangeX() > 0 ? 1 : getScrollRangeY() > 0 ? 2 : 0;
    }

    public boolean isScrolling() {
        // True while a finger drags or while a scroll or fling is still running.
        return dragging || !scroller.isFinished();
    }

    /**
     * Scrolls by (dx, dy) from (fromX, fromY), kept within the range, over the longer of the two
     * durations; at once when immediate.
     */
    public void startScroll(int dx, int dy, int fromX, int fromY, int durationX, int durationY, boolean immediate) {
        // The targets are clamped first, so the animation never runs past an edge: from 400 with
        // dx 300 and a range of 500 it stops at 500 and moves only 100.
        int toX = Math.max(0, Math.min(getScrollRangeX(), fromX + dx));
        int toY = Math.max(0, Math.min(getScrollRangeY(), fromY + dy));
        // Stops any running fling or scroll, so that its next frame cannot overwrite the new
        // position.
        scroller.forceFinished(true);
        if (immediate) {
            scrollTo(toX, toY);
        } else {
            // The scroller moves only by the clamped distance; the posted frame starts the
            // computeScroll calls that advance it.
            scroller.startScroll(fromX, fromY, toX - fromX, toY - fromY, Math.max(durationX, durationY));
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll ends here, including scrollBy from a drag and each fling frame, and is held
        // inside 0..range on both axes.
        super.scrollTo(Math.max(0, Math.min(getScrollRangeX(), x)), Math.max(0, Math.min(getScrollRangeY(), y)));
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation is over, and then no further frame
        // is requested.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The thumb follows every change of offset, whatever caused it.
        scrollBar.layoutThumb(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // The thumb is painted after the content, so it lies on top; it is skipped while the
        // scroll bar's state is 0.
        super.draw(canvas);
        if (scrollBar.state != 0)
            scrollBar.drawThumb(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scroll bar goes first; an event it takes never reaches the gesture code below.
        if (scrollBar.onTouchEvent(event))
            return true;
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger going down stops a fling in progress.
                scroller.forceFinished(true);
                // A copy is kept because the framework may reuse the event object after this call
                // returns.
                downEvent = MotionEvent.obtain(event);
                lastX = event.getX();
                lastY = event.getY();
                // Both flags start clear for each new gesture.
                dragging = longTapped = false;
                onTouchDown(event);
                postDelayed(longTapTask, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                // No down was recorded, so no gesture is under way here and the move is not
                // handled.
                if (downEvent == null)
                    return false;
                // The drag starts when either axis leaves the slop around the down point: with a
                // slop of 16, a move 20 px sideways starts it even if the other axis has not
                // moved.
                if (!dragging && (Math.abs(event.getX() - downEvent.getX()) > touchSlop
                        || Math.abs(event.getY() - downEvent.getY()) > touchSlop)) {
                    dragging = true;
                    removeCallbacks(longTapTask);
                    // lastX/lastY still hold the down point here, so the first delta reported is
                    // measured from where the finger went down.
                    onScrollStart(event, downEvent, lastX - event.getX(), lastY - event.getY());
                }
                if (dragging) {
                    // The content moves against the finger: dragging left by 30 px raises scrollX
                    // by 30, and scrollTo then clamps it.
                    scrollBy(Math.round(lastX - event.getX()), Math.round(lastY - event.getY()));
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (!longTapped) {
                    onTouchMove(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Removed first, so a long tap cannot fire after the finger is up.
                removeCallbacks(longTapTask);
                if (downEvent == null)
                    return false;
                if (dragging) {
                    // Velocity in pixels per second, capped at the maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float vx = velocityTracker.getXVelocity(), vy = velocityTracker.getYVelocity();
                    // A fling needs only one axis above the minimum; the velocities are negated
                    // because scrolling runs opposite to the finger, and the fling is bounded to
                    // the scroll ranges.
                    if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                        onFlingStart(downEvent, event, vx, vy);
                        scroller.fling(getScrollX(), getScrollY(), -Math.round(vx), -Math.round(vy),
                                0, getScrollRangeX(), 0, getScrollRangeY());
                        postInvalidateOnAnimation();
                    }
                } else if (!longTapped) {
                    // Only a gesture that neither dragged nor long-tapped ends as a tap.
                    onTouchUp(event);
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longTapTask);
                // A cancel reports nothing, not even onTouchUp, and starts no fling.
                endTouch();
                return true;
        }
        return false;
    }

    /**
     * Releases the copied down event and the tracker; both belong to a single gesture and must not
     * be used after this.
     */
    private void endTouch() {
        dragging = false;
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only wheel events from a pointing device are handled; both axes are negated before they
        // are passed to onScrollStep.
        if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER) && event.getAction() == MotionEvent.ACTION_SCROLL) {
            onScrollStep(-event.getAxisValue(MotionEvent.AXIS_HSCROLL), -event.getAxisValue(MotionEvent.AXIS_VSCROLL));
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * These hooks do nothing here; a subclass overrides the ones it needs.
     */
    public void onTouchDown(MotionEvent event) {
    }

    public void onTouchMove(MotionEvent event) {
    }

    public void onTouchUp(MotionEvent event) {
    }

    public void onLongTap(MotionEvent event) {
    }

    /**
     * scrollX and scrollY are the first step of the drag, measured from the down point.
     */
    public void onScrollStart(MotionEvent currentEvent, MotionEvent downEvent, float scrollX, float scrollY) {
    }

    public void onFlingStart(MotionEvent downEvent, MotionEvent currentEvent, float velocityX, float velocityY) {
    }

    /**
     * The mouse wheel turned by (dx, dy) steps.
     */
    public void onScrollStep(float dx, float dy) {
    }

    /**
     * The text of the first visible item, for the fast scroll popup.
     */
    public String getCurrentText() {
        return null;
    }
}
