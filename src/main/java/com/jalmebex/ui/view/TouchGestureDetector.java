/*
 * Turns a stream of MotionEvents into tap, double-tap, pan, fling, pinch-scale, rotate and
 * one-finger zoom callbacks on a TouchGestureListener. onTouchEvent runs a state machine held in
 * state: 0 idle, 1 finger down, 2 single-finger pan, 3 vertical drag zoom after a double tap, 4
 * two-pointer gesture. Each down that does not complete a double tap posts a single-tap task on
 * the handler, and the next down removes it if it arrives first. The last down and up events are
 * kept as copies for the double-tap test. A VelocityTracker lives from the first event until an up
 * or cancel.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureDetector {

    final TouchGestureListener listener;
    int state = 0;
    private final float touchSlop;
    /**
     * Two density-scaled pixels. In a two-pointer move, a span change above this counts as a pinch
     * and keeps rotation from starting.
     */
    private final float spanSlop;
    private final float doubleTapSlop;
    /**
     * Equal to touchSlop. A single finger must move this far from the down point on either axis
     * before a pan starts.
     */
    private final float panSlop;
    private float span;
    private float prevSpan;
    /**
     * Set when the double-tap drag zoom starts; it multiplies the relative span change in
     * computeScale.
     */
    private float zoomSensitivity;
    private float angle;
    private float prevAngle;
    private final int maxFlingVelocity;
    private final int minFlingVelocity;
    private final int doubleTapTimeout;
    final PointF downPoint = new PointF();
    private final PointF lastPanPoint = new PointF();
    private final PointF focusPoint = new PointF();
    private final PointF prevFocus = new PointF();
    /**
     * Positions of pointers 0 and 1 from the last updatePointers call. A two-pointer move compares
     * the new positions against these.
     */
    private float firstX, firstY, secondX, secondY;
    private boolean rotating;
    private VelocityTracker velocityTracker;
    /**
     * Copies owned by this detector; each is recycled before being replaced.
     */
    private MotionEvent lastDownEvent, lastUpEvent;
    /**
     * Set by a down that completes a double tap; cleared at pointer down, up and cancel.
     */
    private boolean doubleTap;
    /**
     * Set at each down and cleared when a pan starts, so a gesture that panned cannot be the first
     * half of a double tap.
     */
    private boolean allowTap;
    
    private final Handler handler;
    
    /**
     * Set when this class posts singleTapTask and cleared when a down removes it.
     */
    boolean tapPending = false;
    boolean pointerDown;
    
    private final Runnable singleTapTask = new SingleTapTask(this);
    
    public TouchGestureDetector(Context context, TouchGestureListener listener,
            Handler handler) {
        this.listener = listener;
        // With no handler given, one is created here, bound to the calling thread's looper.
        this.handler = handler != null ? handler : new Handler();

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        panSlop = touchSlop;
        doubleTapSlop = config.getScaledDoubleTapSlop();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

        spanSlop = context.getResources().getDisplayMetrics().density * 2.0f;
    }

    /**
     * Maps a y coordinate to a scale factor: span becomes |y| + touchSlop, and its relative change
     * from prevSpan is multiplied by zoomSensitivity. Example with touchSlop 8, prevSpan 108,
     * sensitivity 2: y 120 gives span 128 and scale about 1.37, while y 80 gives span 88 and about
     * 0.63. The span it stores is what callers copy into prevSpan.
     */
    private float computeScale(float y) {
        span = Math.abs(y) + touchSlop;
        float scale;
        // span > touchSlop fails only when y is 0. A prevSpan of 0 means there is no baseline yet,
        // and the scale stays 1.
        if (span > touchSlop && prevSpan > 0.0f) {
            boolean scaleUp = (span >= prevSpan);
            float value = Math.abs(1.0f - span / prevSpan)
                    * zoomSensitivity;
            scale = scaleUp ? 1.0f + value : 1.0f - value;
        } else {
            scale = 1.0f;
        }
        return scale;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1, dy = y2 - y1;
        return (float) Math.hypot(dx, dy);
    }

    /**
     * A second down counts only if the previous gesture did not pan, it came within
     * doubleTapTimeout of the last up, and it lies within doubleTapSlop of the previous down.
     */
    private boolean isDoubleTap(MotionEvent downEvent1,
            MotionEvent upEvent1, MotionEvent downEvent2) {
        if (!allowTap) {
            return false;
        }

        long deltaTime = downEvent2.getEventTime()
                - upEvent1.getEventTime();
        if (deltaTime > doubleTapTimeout) {
            return false;
        }

        float distance = distance(downEvent1.getX(), downEvent1.getY(),
                downEvent2.getX(), downEvent2.getY());
        return distance < doubleTapSlop;
    }
    
    /**
     * Degrees from the first point to the second, from -180 to 180 as given by atan2.
     */
    public static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * Reads pointer indices 0 and 1, so callers check for at least two pointers first. It
     * refreshes the midpoint, span and angle that the two-pointer gesture uses.
     */
    private void updatePointers(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);
        // Compute middle point of span, and angle
        float centerX = (firstX + secondX) / 2.0f;
        float centerY = (firstY + secondY) / 2.0f;
        focusPoint.set(centerX, centerY);
        span = distance(firstX, firstY, secondX, secondY);
        angle = angle(firstX, firstY, secondX, secondY);
    }

    /**
     * Multiplies the two pointers' movements on each axis. Example: deltas (+3,+2) and (+4,+1)
     * give 12 and 2, so true; (+3,+2) and (-4,+1) give -12, so false. No movement on either axis
     * also gives false.
     */
    private boolean movedTogether(float prevX1, float prevY1, float prevX2, float prevY2) {
        // True when both pointers moved the same way on both axes
        float startAngle1, startAngle2;
        startAngle1 = firstX - prevX1;
        startAngle2 = firstY - prevY1;
        startAngle1 *= secondX - prevX2;
        startAngle2 *= secondY - prevY2;
        return startAngle1 > 0 && startAngle2 > 0;
    }
    
    /**
     * Returns true for every event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float x = event.getX();
        final float y = event.getY();
        // Track touch velocity:
        if (velocityTracker == null) {
            // Created lazily because up and cancel recycle it, so the next event of any kind
            // starts a new one.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A pending single-tap task means the previous down may be the first tap of a double
            // tap.
            final boolean hadTapMessage = tapPending;
            if (hadTapMessage) {
                handler.removeCallbacks(singleTapTask);
                tapPending = false;
            }
            boolean newDoubleTap = false;
            if (hadTapMessage && lastDownEvent != null && lastUpEvent != null) {
                newDoubleTap = isDoubleTap(lastDownEvent, lastUpEvent, event);
            }
            if (newDoubleTap) {
                doubleTap = true;
            } else {
                // The single-tap task waits the double-tap timeout as its delay.
                long timeout = doubleTapTimeout;
                handler.postDelayed(singleTapTask, timeout);
                tapPending = true;
            }
            pointerDown = true;
            // allowTap is reset only after the double-tap check, so that check still sees whether
            // the previous gesture panned.
            allowTap = true;
            state = 1;
            downPoint.set(x, y);
            if (lastDownEvent != null) {
                lastDownEvent.recycle();
            }
            lastDownEvent = MotionEvent.obtain(event);
            listener.onDown(downPoint.x, downPoint.y);
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() > 1) {
            	updatePointers(event);
            }
            // Two-pointer mode starts only when the fingers are further apart than touchSlop. The
            // current focus, span and angle become the baseline for the moves that follow.
            if (span > touchSlop) {
                state = 4;
                prevFocus.set(focusPoint.x, focusPoint.y);
                prevSpan = span;
                prevAngle = angle;
            }
            // A second finger ends any double tap, so neither the drag zoom nor onDoubleTap
            // follows from it.
            doubleTap = false;
            break;
            // UP falls through to CANCEL for the shared cleanup. state is reset only on cancel, so
            // after an up it keeps its value, which SingleTapTask checks.
            case MotionEvent.ACTION_UP:
                pointerDown = false;
                if (state == 3) {
                    listener.onGestureEnd(focusPoint.x, focusPoint.y);
                } else if (state == 2) {
                    // Velocity is in pixels per second, capped at the system maximum. A pan that
                    // ends faster than the minimum on either axis becomes a fling; otherwise
                    // onFlingStop is called.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final float vx = velocityTracker.getXVelocity();
                    final float vy = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) > minFlingVelocity) {
                        listener.onFling(vx, vy);
                    } else {
                        listener.onFlingStop();
                    }
                } else if (doubleTap) {
                    listener.onDoubleTap(downPoint.x, downPoint.y);
                }
                if (lastUpEvent != null) {
                    lastUpEvent.recycle();
                }
                // Kept as the first up for the next isDoubleTap test.
                lastUpEvent = MotionEvent.obtain(event);
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                if (action == MotionEvent.ACTION_CANCEL) {
                    state = 0;
                }
                pointerDown = false;
                doubleTap = false;
                rotating = false;
                break;
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting one of two fingers returns the detector to idle. Clearing prevSpan means a
            // later two-pointer gesture takes a fresh baseline. The finger left down drives
            // nothing until a new down.
            if (state == 4) {
                listener.onGestureEnd(focusPoint.x, focusPoint.y);
                state = 0;
                prevSpan = 0.0f;
                rotating = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (state == 4) { // Two pointer move
            	// Back previous points
                final float prevX1 = firstX, prevY1 = firstY;
                final float prevX2 = secondX, prevY2 = secondY;
                // Update points and distance
                if (event.getPointerCount() > 1) {
                	updatePointers(event);
                }
                boolean rotated = movedTogether(prevX1, prevY1, prevX2, prevY2);
                // Fingers moving together scroll by the change in their midpoint and leave
                // rotation mode.
                if (rotated) {
                	listener.onScroll(focusPoint.x - prevFocus.x,
                            focusPoint.y - prevFocus.y);
                	rotating = false;
                } else {
                	// Handle span scale move
                    float spanDiff = Math.abs(span - prevSpan);
                    // Passes the ratio to the last accepted span, e.g. 300 over 200 gives 1.5.
                    // prevSpan advances only when the listener accepts, so rejected steps add up
                    // into the next ratio.
                    if (prevSpan > 0.0f && prevSpan != span) {
                    	// Do pinch zoom image
                        if (listener.onScale(span / prevSpan, focusPoint.x, focusPoint.y)) {
                            prevSpan = span;
                        }
                    } 
                    // Rotation starts only while the span holds steady. A span change over
                    // spanSlop resets prevAngle, while a turn of more than 3 degrees at a steady
                    // span switches rotation on.
                    if (!rotating) {
                    	if (spanDiff > spanSlop) {
                    		prevAngle = angle;
                    	} else if (Math.abs(angle - prevAngle) > 3.0f) {
                    		rotating = true;
                        	prevAngle = angle;
                        }
                    }
                    // Once rotating, each move passes the angle change since the last accepted
                    // angle; scaling keeps running beside it.
                    if (rotating && prevAngle != angle) {
                    	// Do rotate image
                        if (listener.onRotate(angle - prevAngle, focusPoint.x, focusPoint.y)) {
                        	prevAngle = angle;
                        }
                    }
                }
                // Refreshed on every two-pointer move, so scroll deltas are measured per move.
                prevFocus.set(focusPoint.x, focusPoint.y);
            } else if (state == 3) {
                float dy = y;
                // The drag zoom scales by the finger's current y against prevSpan, which advances
                // only when onScale accepts.
                float scale = computeScale(dy);
                if (listener.onScale(scale, focusPoint.x, focusPoint.y)) {
                    prevSpan = span;
                }
            } else if (state == 2) {
                // Pan deltas are measured from the previous move, not from the down point.
                listener.onScroll(x - lastPanPoint.x, y - lastPanPoint.y);
                lastPanPoint.set(x, y);
            } else if (state == 1) {
                float dx = x - downPoint.x;
                float dy = y - downPoint.y;
                if (doubleTap) {
                    focusPoint.set(downPoint);
                    // Called only to refresh span from the current y, which becomes prevSpan if
                    // the zoom starts.
                    computeScale(y);
                    if (Math.abs(dy) > touchSlop) {
                        state = 3; 
                        prevSpan = span;
                        // Sensitivity grows with the down point's distance from the top. Example:
                        // down y 392 with touchSlop 8 gives sqrt(400 / 16) = 5.
                        zoomSensitivity = (float) Math.sqrt((Math.abs(downPoint.y) + touchSlop)
                                / (touchSlop * 2.0f));
                    }
                } else if (Math.max(Math.abs(dx), Math.abs(dy)) > panSlop) {
                    // Movement past panSlop on either axis starts a pan, and this gesture can no
                    // longer be the first tap of a double tap.
                    state = 2;
                    allowTap = false;
                    lastPanPoint.set(x, y);
                }
            }
            break;
        }
        return true;
    }

}
