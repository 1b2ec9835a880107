/*
 * Has no state of its own: run reads the detector's pointerDown, state and downPoint and resets
 * its tapPending, so the outcome depends on what the detector holds when the task runs.
 */
package com.jalmebex.ui.view;

/**
 * Clears the pending flag and reports a confirmed single tap only when the pointer is up and state
 * is still 1: no second tap came within the double-tap timeout.
 */
class SingleTapTask implements Runnable {
    final TouchGestureDetector detector;
    
    SingleTapTask(TouchGestureDetector detector) {
        this.detector = detector;
    }
    
    @Override
    public void run() {
        detector.tapPending = false;
        if (!detector.pointerDown && detector.state == 1) {
        	detector.listener.onSingleTapConfirmed(
                    detector.downPoint.x, detector.downPoint.y);
        }
    }
}
