/*
 * Callbacks raised by TouchGestureDetector. onScale and onRotate return whether the step was
 * applied, and the detector moves its baseline span or angle only on true.
 */
package com.jalmebex.ui.view;

public interface TouchGestureListener {
	
	void onGestureEnd(float cx, float cy);

	void onDown(float x, float y);
	
	void onScroll(float dx, float dy);

    boolean onScale(float scale, float cx, float cy);
    
    boolean onRotate(float delta, float cx, float cy);
    
    /**
     * One tap, once no second one followed.
     */
    void onSingleTapConfirmed(float x, float y);
    
    void onFling(float vx, float vy);
    
    void onFlingStop();
    
    void onDoubleTap(float x, float y);
}
