package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scroll bar whose thumb can be dragged. In this class state 4 marks a pressed thumb and mode 0
 * disables all touch handling.
 */
public class DragScrollBar extends BaseScrollBar {

	protected boolean dragAnywhere; // Touching the track outside the thumb also starts a drag
	 // Scroll bar mode:
    // 0      None.
    // 1      Horizontal bar.
    // 2      Vertical bar.
	protected int mode = 0;
	protected Rect thumbBounds = new Rect(); // Rect of scroll bar thumb
	
	protected int dragOffset; // Offset of the touch point inside the thumb
	protected boolean dragging;
	private boolean cancelling; // The bar's own cancel is on its way to the view
	
	public DragScrollBar(Context context, View view) {
		super(context, view);
	}
	
	/**
	 * Returns true when the touch hits the thumb, or, with dragAnywhere, hits the track inside the
	 * padding on the thumb's row or column. A thumb hit records dragOffset so the thumb keeps its
	 * grip point. A track hit only sets dragging. Any hit cancels the pending hide.
	 */
	protected boolean beginDrag(int x, int y) {
		boolean pressed = thumbBounds.contains(x, y);
        if (pressed) {
            if (mode == 1) {
                dragOffset = x - thumbBounds.left;
            } else if (mode == 2) {
                dragOffset = y - thumbBounds.top;
            }
            setState(4);
        } else if (dragAnywhere) {
            if (mode == 1 && y >= thumbBounds.top && y < thumbBounds.bottom) {
                if (x >= view.getPaddingLeft() && x < view.getWidth()
                        - view.getPaddingRight()) {
                    dragging = true;
                    pressed = true;
                }
            } else if (mode == 2 && x >= thumbBounds.left && x < thumbBounds.right) {
                if (y >= view.getPaddingTop() && y < view.getHeight()
                        - view.getPaddingBottom()) {
                    dragging = true;
                    pressed = true;
                }
            }
        }
        if (pressed) {
            view.removeCallbacks(hideRunnable);
        }
        return pressed;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (state == 0 || mode == 0) {
			return false; // Ignore scroll bar event
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (beginDrag(x, y)) {
				handled = true;
				// The view gets a cancel so its own gesture stops while the bar owns this touch.
				cancelTouch(); // Cancel view touch
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == 4) {
                moveThumb(x, y);
                handled = true;
            } else if (dragging && state != 4) {
                // Finger moved after touching the track: press the thumb at its center
                beginDrag(thumbBounds.centerX(), thumbBounds.centerY());
                cancelTouch();
                dragging = false;
            }
			break;
		case MotionEvent.ACTION_UP:
			handled = false;
			// Finish dragging the pressed thumb
			if (state == 4) {
				onDragStart(x, y);
				handled = true;
			}
			// Scroll to new position when touch other viewable position
			else if (dragging) {
				jumpTo(x, y);
				dragging = false;
				handled = true;
			}
			// return if scroll bar not handled touch event
			if (!handled) {
				break;
			}
			// update thumb state
			setState(3);
			// hide scroll bar after delay time
			view.removeCallbacks(hideRunnable);
			view.postDelayed(hideRunnable, 1000);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture: the thumb is let go where it is and the bar hides later.
			// The cancel that cancelTouch() sends to the view comes back here and keeps the thumb.
			if (cancelling) {
				break;
			}
			dragging = false;
			if (state == 4) {
				onDragStart(x, y);
				setState(3);
				view.removeCallbacks(hideRunnable);
				view.postDelayed(hideRunnable, 1000);
			}
			break;
		}
		return handled;
	}
	
	/**
	 * Moves the thumb with the finger, keeps it inside the padded track, and reports its offset
	 * from the track start against the travel range. Example: view width 500, padding 10 on each
	 * side and thumb 80 give a range of 400; finger at 210 with dragOffset 20 gives offset 180.
	 */
	protected void moveThumb(int x, int y) {
		int viewSize, EndSize, position, cornor;
		int width = thumbBounds.width(), height = thumbBounds.height();
		int thumbPos = 0, maxThumbSize = 0;
		// Compute horizontal or vertical bar bounds
		if (mode == 1) {
			thumbPos = thumbBounds.left;
			cornor = view.getPaddingLeft();
			position = x - dragOffset;
			EndSize = view.getPaddingRight();
			viewSize = view.getWidth();
			maxThumbSize = viewSize - cornor - EndSize - width;
		} else if (mode == 2) {
			thumbPos = thumbBounds.top;
			cornor = view.getPaddingTop();
			position = y - dragOffset;
			EndSize = view.getPaddingBottom();
			viewSize = view.getHeight();
			maxThumbSize = viewSize - cornor - EndSize - height;
		} else {
			return; // Unknown mode
		}
		// Calculate new position of scroll thumb
		if (position < cornor) {
			position = cornor;
		} else if (position > cornor + maxThumbSize) {
			position = cornor + maxThumbSize;
		}
		// Ignore small change of scroll bar thumb
		if (Math.abs(position - thumbPos) < 2 || maxThumbSize < 2) {
			return;
		}
		// move thumb to new position
		if (mode == 1) {
			thumbBounds.set(position, thumbBounds.top, position + width,
					thumbBounds.bottom);
		} else if (mode == 2) {
			thumbBounds.set(thumbBounds.left, position, thumbBounds.right,
					position + height);
		}
		onThumbMoved(position - cornor, maxThumbSize);
	}
	
	/**
	 * A synthetic cancel with zero times and coordinates, recycled right after the view handles
	 * it.
	 */
	public void cancelTouch() {
		MotionEvent cancel = MotionEvent.obtain(0, 0,
				MotionEvent.ACTION_CANCEL, 0, 0, 0);
		cancelling = true;
		view.onTouchEvent(cancel);
		cancelling = false;
		cancel.recycle();
	}
	
	protected void onDragStart(int x, int y) {
		
	}

	protected void onThumbMoved(int offset, int scrollRange) {
		
	}
	
	/**
	 * The touch point itself is taken as the thumb start here, and thumbBounds is not changed;
	 * only onThumbMoved reports the new offset.
	 */
	protected void jumpTo(int x, int y) {
		int position, cornor;
		int EndDist = 0, viewSize, distSpace = 0;
		int width = thumbBounds.width(), height = thumbBounds.height();
		// Compute scroll range of the thumb
		if (mode == 1) {
			cornor = view.getPaddingLeft();
			position = x;
			EndDist = view.getPaddingRight();
			viewSize = view.getWidth();
			distSpace = viewSize - cornor - EndDist - width;
		} else if (mode == 2) {
			cornor = view.getPaddingTop();
			position = y;
			EndDist = view.getPaddingBottom();
			viewSize = view.getHeight();
			distSpace = viewSize - cornor - EndDist - height;
		} else {
			return; // Unknown mode
		}
		// Clamp the position to the scroll range
		if (position < cornor) {
			position = cornor;
		} else if (position > cornor + distSpace) {
			position = cornor + distSpace;
		}
		// Scroll to view position
		onThumbMoved(position - cornor, distSpace);
	}
	
    public boolean isPressed() {
        return state == 4;
    }
}
