package com.jalmebex.ui.view;

/**
 * Clears the pending flag and reports a long press only when the pointer is up and state is still
 * 1.
 */
class LongPressTask implements Runnable {
    final TouchGestureDetector detector;
    
    LongPressTask(TouchGestureDetector detector) {
        this.detector = detector;
    }
    
    @Override
    public void run() {
        detector.tapPending = false;
        if (!detector.pointerDown && detector.state == 1) {
        	detector.listener.onLongPress(
                    detector.downPoint.x, detector.downPoint.y);
        }
    }
}
