/*
 * Draws a Picture through matrix, which is baseMatrix (fitting the picture to the view) followed
 * by the current zoom and pan. Touches go first to the ScaleGestureDetector for pinches and
 * otherwise to the GestureDetector for taps, double taps, scrolls and flings. zoomTo and scrollBy
 * change the matrix and then clamp keeps the picture centred or its edges covering the view.
 * Scroll and fling gestures are only passed to the PagingListener, which decides whether to pan or
 * page. setPicture swaps the picture and its tiles and resets to whole view.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.jalmebex.support.image.Picture;
import com.jalmebex.support.image.TileView;
import java.io.IOException;

/**
 * Shows one picture fitted to the view, to be zoomed (double tap, pinch) and panned; a fling
 * sideways pages to the picture beside it. A single tap goes to the tap listener. Zoomed into a
 * picture decoded smaller than its file, it draws the file's tiles over it.
 */
public class PictureView extends View {
    /**
     * Bitmap filtering smooths the picture when the matrix scales it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Updated in place by zoomTo, scrollBy and clamp; only fit rebuilds it from baseMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix baseMatrix = new Matrix();
    /**
     * Scratch rectangle that clamp refills with the picture's mapped bounds.
     */
    private final RectF bounds = new RectF();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private Picture picture;
    /**
     * The full resolution tiles of a picture shown smaller than its file.
     */
    private TileView tiles;
    private PagingListener listener;
    private OnClickListener tapListener;
    /**
     * The zoom over the fitted picture: 1 shows it whole.
     */
    private float scale = 1;

    public PictureView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector see the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null)
                    tapListener.onClick(PictureView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the whole picture and 2 times, centred on the tapped point.
                animateZoom(scale > 1 ? 1 : 2, e.getX(), e.getY(), 250);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances go to the owner; the view does not pan itself here.
                if (listener != null)
                    listener.onScroll(dx, dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A fling to the left (negative vx) asks for the next picture. It only pages when
                // not zoomed and mostly horizontal.
                int index = vx < 0 ? 1 : -1;
                if (scale <= 1 && Math.abs(vx) > Math.abs(vy) && listener != null && listener.canMove(index))
                    listener.onMove(index);
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous event, so it multiplies the current
                // scale.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setPagingListener(PagingListener listener) {
        this.listener = listener;
    }

    public void setOnTapListener(OnClickListener listener) {
        tapListener = listener;
    }

    /**
     * Shows the picture whole; the view keeps its own reference.
     */
    public void setPicture(Picture newPicture) {
        // The old picture and tiles are released before the new ones are taken.
        if (picture != null)
            picture.release();
        if (tiles != null)
            tiles.recycle();
        tiles = null;
        picture = newPicture != null ? newPicture.copy() : null;
        // Tiles are only made for type 1 pictures whose URI is a file path.
        if (picture != null && picture.type == 1 && "file".equals(picture.uri.getScheme())) {
            try {
                tiles = new TileView(picture.uri.getPath(), this);
            } catch (IOException e) {
                // shown at the decoded size only
            }
        }
        // A new picture always starts unzoomed.
        scale = 1;
        fit();
        invalidate();
    }

    public Picture getPicture() {
        return picture;
    }

    public TileView getTiles() {
        return tiles;
    }

    /**
     * The picture's type, -1 while none shows.
     */
    public int getPictureType() {
        return picture != null ? picture.type : Picture.TYPE_UNKNOWN;
    }

    public float getTransScale() {
        return scale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // fit rebuilds the matrix, so a resize keeps the zoom but resets the pan to the centre.
        fit();
    }

    private void fit() {
        baseMatrix.reset();
        // Before layout, or with no picture or a zero width, baseMatrix stays the identity.
        if (picture != null && getWidth() > 0 && picture.getWidth() > 0)
            picture.applyFit(baseMatrix, getWidth(), getHeight(), 1);
        matrix.set(baseMatrix);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Zooms about (x, y), not below the whole picture nor past 8 times.
     */
    public void zoomTo(float newScale, float x, float y) {
        // Example: at scale 2 a pinch factor of 0.4 asks for 0.8, which is raised to 1.
        newScale = Math.max(1, Math.min(8, newScale));
        // Scales by the ratio to the current zoom. Example: from 2 to 3 multiplies by 1.5 about
        // (x, y).
        matrix.postScale(newScale / scale, newScale / scale, x, y);
        scale = newScale;
        // Back at 1 the matrix is reset to the fit, dropping any pan and rounding drift.
        if (scale == 1)
            matrix.set(baseMatrix);
        clamp();
        if (listener != null)
            listener.onScaleChanged(scale);
        invalidate();
    }

    /**
     * Zooms to the scale over the duration.
     */
    public void animateZoom(final float toScale, final float x, final float y, int duration) {
        final float fromScale = scale;
        Animation zoom = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation transformation) {
                // Each frame interpolates from the scale at the start of the animation, and zoomTo
                // clamps the result.
                zoomTo(fromScale + (toScale - fromScale) * t, x, y);
            }
        };
        zoom.setDuration(duration);
        startAnimation(zoom);
    }

    /**
     * Pans the zoomed picture by (dx, dy), keeping it over the view.
     */
    public void scrollBy(float dx, float dy) {
        // Distances are the old position minus the new one, so they are negated to move the
        // picture with the finger.
        matrix.postTranslate(-dx, -dy);
        clamp();
        invalidate();
    }

    private void clamp() {
        if (picture == null)
            return;
        picture.mapBounds(matrix, bounds);
        // Narrower than the view, the picture is centred; wider, it is shifted so no gap shows.
        // Example: view 1000 wide, bounds -700 to 800 gives dx 200, bringing the right edge to
        // 1000.
        float dx = bounds.width() <= getWidth() ? getWidth() / 2f - bounds.centerX()
                : Math.min(0, -bounds.left) + Math.max(0, getWidth() - bounds.right);
        float dy = bounds.height() <= getHeight() ? getHeight() / 2f - bounds.centerY()
                : Math.min(0, -bounds.top) + Math.max(0, getHeight() - bounds.bottom);
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        // During a pinch the other detector gets no events, so a pinch does not also scroll or
        // fling.
        if (!scaler.isInProgress())
            gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture != null)
            picture.drawPicture(canvas, matrix, null, null, paint, false);
        // Tiles are only drawn when zoomed in, over the decoded picture, using its sample size.
        if (tiles != null && scale > 1)
            tiles.draw(canvas, matrix, picture.info.sampleSize);
    }
}
