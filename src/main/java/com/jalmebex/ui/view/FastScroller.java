/*
 * Positions and draws the scroll bar of a ScrollBase host and turns thumb drags into scroll
 * positions. layoutThumb sizes thumbBounds from the host's mode (1 horizontal, 2 vertical), client
 * size, scroll range and scroll fraction; drawThumb paints the thin track in mode 0 or the thumb
 * drawable through a cached matrix otherwise. onThumbMoved writes the dragged fraction back to the
 * host and shows the host's current text in a popup.
 */
package com.jalmebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.icons.IconFactory;
import com.salensw.PicFolder.R;

/**
 * Scroll bar that draws a thin track or a draggable thumb, plus a section popup shown in a
 * popup window.
 */
public class FastScroller extends DragScrollBar {
	private final ScrollBase scrollHost;
	/**
	 * Maps the thumb drawable, bounded at the origin, into its laid-out box: identity for
	 * vertical, a 90-degree rotation about its centre for horizontal; drawThumb adds the thumb
	 * offset only for one draw.
	 */
	private final Matrix matrix = new Matrix();
	private final PaintDrawable trackDrawable;
	private final PopupWindow popupWindow;
	private final TextView popupText;
	private final Rect tempRect = new Rect();

	private int orientation = 0;
	private int thumbWidth;
	private int thumbHeight;
	private int thumbLayoutWidth;
	private int thumbLayoutHeight;
	private Drawable thumbDrawable;
	private View anchorView;
	private int minThumbLength;
	private int trackSize;

	@SuppressLint("ShowToast")
	public FastScroller(Context context, ScrollBase scrollBase) {
		super(context, scrollBase);
		this.scrollHost = scrollBase;
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		float density = displayMetrics.density;
		int popupPadding = (int) (8 * density);

		trackDrawable = new PaintDrawable(0xcc888888);
		trackSize = (int) (3 * density);
		minThumbLength = (int) (24 * density);

		thumbDrawable = StringParser.loadDrawable(resources, "fastscroll_thumb_holo");
		if (thumbDrawable == null)
			thumbDrawable = resources.getDrawable(R.drawable.fastscroll_thumb);
		thumbWidth = thumbDrawable.getIntrinsicWidth();
		thumbHeight = thumbDrawable.getIntrinsicHeight();
		thumbDrawable.setBounds(0, 0, thumbWidth, thumbHeight);

		popupText = new TextView(context);
		popupText.setEllipsize(TextUtils.TruncateAt.END);
		// Caps popup width at three quarters of the shorter screen side, e.g. 810px on a 1080x1920
		// display; longer text is ellipsized on its single line.
		popupText.setMaxWidth(Math.min(displayMetrics.widthPixels,
				displayMetrics.heightPixels) * 3 / 4);
		popupText.setPadding(popupPadding, popupPadding, popupPadding, popupPadding);
		popupText.setSingleLine(true);
		popupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);

		popupWindow = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup neither takes focus nor touches, so the drag keeps receiving events while it
		// shows.
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(false);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}

	@Override
	public void setState(int state) {
		super.setState(state);
		// State 4 maps to the pressed drawable state, so a stateful thumb looks pressed while in
		// that state.
		int[] drawableState = this.state == 4 ?
				IconFactory.PRESSED_STATE : IconFactory.EMPTY_STATE;
		if (this.thumbDrawable != null && this.thumbDrawable.isStateful())
			this.thumbDrawable.setState(drawableState);
	}

	public void drawThumb(Canvas canvas) {
		int scrollX = scrollHost.getScrollX();
		int scrollY = scrollHost.getScrollY();
		// thumbBounds are in visible coordinates, so the canvas is shifted by the host's scroll to
		// keep the bar fixed on screen; the shift is undone at the end.
		canvas.translate(scrollX, scrollY);

		if (this.mode != 0) {
			int left = this.thumbBounds.left;
			int top = this.thumbBounds.top;

			if (this.thumbDrawable != null) {
				// The offset is added to the cached matrix and removed after drawing, so the
				// orientation transform survives for the next draw.
				this.matrix.postTranslate(left, top);
				canvas.save();
				canvas.concat(this.matrix);
				this.thumbDrawable.setAlpha(this.alpha);
				this.thumbDrawable.draw(canvas);
				canvas.restore();
				this.matrix.postTranslate(-left, -top);
			}
		} else {
			this.trackDrawable.setAlpha(this.alpha);
			this.trackDrawable.setBounds(this.thumbBounds);
			this.trackDrawable.draw(canvas);
		}
		canvas.translate(-scrollX, -scrollY);
	}

	@Override
	protected void invalidateThumb() {
		this.tempRect.set(this.thumbBounds);
		int scrollX = this.view.getScrollX();
		int scrollY = this.view.getScrollY();
		this.tempRect.offset(scrollX, scrollY);
		this.view.invalidate(this.tempRect);
	}

	@Override
	protected void onDragStart(int lastX, int lastY) {
		super.onDragStart(lastX, lastY);
		setPopupVisible(false);
	}

	public void layoutThumb(boolean stretch) {
		int adapterMode = scrollHost.getScrollMode();
		// The matrix and laid-out size are rebuilt only when the host's mode changes.
		if (this.orientation != adapterMode) {
			this.orientation = adapterMode;
			this.matrix.reset();

			// The horizontal thumb is the vertical drawable rotated by 90 degrees
			if (this.orientation == 1) {
				this.thumbLayoutWidth = this.thumbHeight;
				this.thumbLayoutHeight = this.thumbWidth;
				// Rotates about the centre: move the drawable's centre to the origin, rotate 90
				// degrees, then move it to the centre of the swapped box; e.g. a 40x100 thumb
				// becomes 100x40, centred at (50,20).
				this.matrix.preTranslate(-this.thumbWidth / 2, -this.thumbHeight / 2);
				this.matrix.postRotate(90.0F);
				this.matrix.postTranslate(this.thumbLayoutWidth / 2, this.thumbLayoutHeight / 2);
			} else {
				this.thumbLayoutWidth = this.thumbWidth;
				this.thumbLayoutHeight = this.thumbHeight;
			}
		}

		int viewLength;
		int scrollLength;

		if (this.orientation == 1) {
			this.mode = 1;
			viewLength = scrollHost.getClientWidth();
			scrollLength = scrollHost.getScrollRangeX();
		} else if (this.orientation == 2) {
			this.mode = 2;
			viewLength = scrollHost.getClientHeight();
			scrollLength = scrollHost.getScrollRangeY();
		} else {
			this.mode = 0;
			((BaseScrollBar) this).setVisible(false);
			return;
		}

		// The thumb is used only when the scroll range is at least four times the visible length;
		// e.g. height 500 and range 1500 fall back to the thin track and cancel stretch.
		if (viewLength < 0 || scrollLength < viewLength * 4) {
			this.mode = 0;
			stretch = false;
		}

		this.maxAlpha = stretch ? 240 : 128;
		// In state 4 layout leaves thumbBounds as they are and does not restart the hide timer.
		if (state != 4) {

			if (this.orientation == 1) {
				int clientWidth = scrollHost.getClientWidth();
				float scrollPosX = Math.max(0.0F, Math.min(1.0F, scrollHost.getScrollPosX()));
				int w = 0;

				if (stretch)
					w = thumbLayoutWidth;
				else if (clientWidth > 0)
					w = (int) Math.max((float) clientWidth / (clientWidth + scrollHost
							.getScrollRangeX()) * clientWidth, minThumbLength);

				int dw = clientWidth - w;
				// The thumb travels over the width minus its length; e.g. fraction 0.5 and dw 750
				// put left at 375 plus the left padding.
				this.thumbBounds.left = ((int) (scrollPosX * dw))
						+ scrollHost.getPaddingLeft();
				this.thumbBounds.right = w + this.thumbBounds.left;

				this.thumbBounds.bottom = scrollHost.getHeight()
						- scrollHost.getPaddingBottom()
						- this.trackSize / 2;
				this.thumbBounds.top = this.thumbBounds.bottom
						- (stretch ? this.thumbLayoutHeight : this.trackSize);
			} else if (this.orientation == 2) {
				int clientHeight = scrollHost.getClientHeight();
				float scrollPosY = Math.max(0.0F, Math.min(1.0F, scrollHost.getScrollPosY()));
				int h = 0;

				if (stretch)
					h = thumbLayoutHeight;
				else if (clientHeight > 0)
					h = (int) Math.max((float) clientHeight / (clientHeight + scrollHost
							.getScrollRangeY()) * clientHeight, minThumbLength);
				int dh = clientHeight - h;
				this.thumbBounds.top = ((int) (scrollPosY * dh))
						+ scrollHost.getPaddingTop();
				this.thumbBounds.bottom = h + this.thumbBounds.top;

				this.thumbBounds.right = scrollHost.getWidth()
						- scrollHost.getPaddingRight()
						- this.trackSize / 2;
				this.thumbBounds.left = this.thumbBounds.right
						- (stretch ? this.thumbLayoutWidth : this.trackSize);
			}

			((BaseScrollBar) this).setVisible(true);
			// Removing before posting keeps only one hideRunnable pending, and it runs one second
			// after the last layout.
			this.scrollHost.removeCallbacks(hideRunnable);
			this.scrollHost.postDelayed(hideRunnable, 1000L);
		}
	}

	public void setPopupVisible(boolean visible) {
		// A popup already showing is not shown twice.
		if (visible && !popupWindow.isShowing()) {
			// The anchor is taken once from the parent of the root view's android.R.id.home view
			// and kept; if none is found, the lookup repeats on the next show.
			if (anchorView == null) {
				View decorView = scrollHost.getRootView().findViewById(android.R.id.home);
				if (decorView != null)
					anchorView = (View) decorView.getParent();
			}

			int y = this.anchorView != null ? this.anchorView.getBottom() : scrollHost.getPaddingTop();
			popupWindow.showAtLocation(scrollHost, Gravity.TOP | Gravity.LEFT, 0, y);
		} else if (!visible && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onThumbMoved(int offset, int length) {
		float pos = (float) offset / (float) length;

		if (orientation == 1) {
			this.scrollHost.setScrollPosX(pos);
		} else if (orientation == 2) {
			this.scrollHost.setScrollPosY(pos);
		}

		String text = this.scrollHost.getCurrentText();
		// A single lowercase ASCII letter is upper-cased, e.g. "m" becomes "M"; other text shows
		// unchanged, and null text hides the popup.
		if (text != null && (text.length() == 1)) {
			char ch = text.charAt(0);
			if (ch >= 'a' && ch <= 'z')
				text = Character.toString((char) (ch - 'a' + 'A'));
		}
		popupText.setText(text);
		setPopupVisible(text != null);
	}

	public void setPopupColors(int color, int bgColor) {
		popupText.setTextColor(color);
		popupText.setBackgroundColor(bgColor);
	}
}
