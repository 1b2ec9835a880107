/*
 * Checks with Robolectric that a down inside DragScrollBar's thumb, in mode 2 and state 3, is
 * taken and presses the bar, and that a following cancel releases it without changing its state.
 */
package com.jalmebex.ui.view;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DragScrollBarTest {

    @Test
    public void aHeldThumbIsPressedUntilTheGestureIsTakenAway() {
        DragScrollBar bar = new DragScrollBar(RuntimeEnvironment.getApplication(), new View(RuntimeEnvironment.getApplication()));
        bar.mode = 2;
        bar.thumbBounds.set(90, 10, 100, 40);
        bar.setState(3);
        // The point (95, 20) lies inside the thumb rectangle, which spans 90 to 100 across and 10
        // to 40 down.
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 95, 20, 0)));
        assertTrue(bar.isPressed());
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 95, 30, 0));
        assertFalse(bar.isPressed());
        assertEquals(3, bar.state);
    }
}
