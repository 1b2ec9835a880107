package com.jalmebex.PicFolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalmebex.support.image.Picture;
import com.jalmebex.ui.view.TouchGestureDetector;

/**
 * Shows the picture being cropped with the crop frame over it. A drag inside the frame moves it,
 * a drag near an edge or a corner resizes it, keeping the aspect ratio when one is set; elsewhere
 * a drag pans the picture, two fingers zoom and turn it, and a double tap zooms it with the frame.
 * selection is the frame in the picture's pixels.
 */
public class CropView extends View {
    final Handler handler;
    Bitmap sourceBitmap;
    final float density;
    /**
     * Width over height of the frame, 0 for any.
     */
    float aspectRatio;
    /**
     * Where the picture shows on the view, its bounding box when turned.
     */
    final RectF imageBounds = new RectF();
    final RectF cropRect = new RectF();
    final Rect selection = new Rect();
    final TouchState touchState = new TouchState();
    /**
     * How the picture is refitted after a pan: 0 only so far as to cover the frame.
     */
    int fitMode;
    boolean circle;
    /**
     * The frame goes on the face found once the picture is laid out.
     */
    boolean needsFaceDetection;
    boolean zooming;
    CropZoomAnimation zoomAnimation;
    int viewWidth, viewHeight;
    int state;

    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] values = new float[9];
    private float baseScale = 1;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shade = new Path();
    private final TouchGestureDetector detector;

    public CropView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        density = context.getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(2 * density);
        detector = new TouchGestureDetector(context, new CropGestureListener(this), handler);
    }

    /**
     * The edges a drag holds: 1 left, 2 top, 4 right, 8 bottom; 16 the whole frame; 0 none, the
     * drag then pans the picture.
     */
    class TouchState {
        int edge;

        void hitTest(float x, float y) {
            float slop = 24 * density;
            edge = 0;
            if (y > cropRect.top - slop && y < cropRect.bottom + slop) {
                if (Math.abs(x - cropRect.left) < slop) edge |= 1;
                if (Math.abs(x - cropRect.right) < slop) edge |= 4;
            }
            if (x > cropRect.left - slop && x < cropRect.right + slop) {
                if (Math.abs(y - cropRect.top) < slop) edge |= 2;
                if (Math.abs(y - cropRect.bottom) < slop) edge |= 8;
            }
            if (edge == 0 && cropRect.contains(x, y))
                edge = 16;
        }

        boolean isResizing() {
            return edge != 0 && edge != 16;
        }

        boolean isMoving() {
            return edge == 16;
        }

        boolean isTracking() {
            return edge != 0;
        }

        /**
         * Moves the held edges, at least a fortieth of the view apart, within the view; with a
         * ratio the height follows the width.
         */
        void resize(int edges, float dx, float dy) {
            float min = Math.max(viewWidth, viewHeight) / 40f;
            if ((edges & 1) != 0) cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
            if ((edges & 4) != 0) cropRect.right = Math.min(viewWidth, Math.max(cropRect.right + dx, cropRect.left + min));
            if ((edges & 2) != 0) cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
            if ((edges & 8) != 0) cropRect.bottom = Math.min(viewHeight, Math.max(cropRect.bottom + dy, cropRect.top + min));
            if (aspectRatio > 0) {
                float h = cropRect.width() / aspectRatio;
                if ((edges & 2) != 0 && (edges & 8) == 0)
                    cropRect.top = cropRect.bottom - h;
                else
                    cropRect.bottom = cropRect.top + h;
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        layoutImage();
    }

    /**
     * The frame takes the new ratio, centred where it was.
     */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        if (!imageBounds.isEmpty())
            resetCropRect(cropRect.isEmpty() ? imageBounds : cropRect);
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        layoutImage();
    }

    private void layoutImage() {
        if (sourceBitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        baseScale = Math.min((float) getWidth() / sourceBitmap.getWidth(), (float) getHeight() / sourceBitmap.getHeight());
        imageMatrix.setScale(baseScale, baseScale);
        imageMatrix.postTranslate((getWidth() - sourceBitmap.getWidth() * baseScale) / 2,
                (getHeight() - sourceBitmap.getHeight() * baseScale) / 2);
        updateImageBounds();
        resetCropRect(imageBounds);
        if (needsFaceDetection)
            post(new CropBitmapLoader(this));
    }

    private void updateImageBounds() {
        imageBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        imageMatrix.mapRect(imageBounds);
    }

    /**
     * The largest frame of the ratio that fits in four fifths of the area, centred on it.
     */
    private void resetCropRect(RectF area) {
        float w = area.width() * 0.8f, h = area.height() * 0.8f;
        if (aspectRatio > 0) {
            if (w / h > aspectRatio)
                w = h * aspectRatio;
            else
                h = w / aspectRatio;
        }
        cropRect.set(area.centerX() - w / 2, area.centerY() - h / 2, area.centerX() + w / 2, area.centerY() + h / 2);
        clampCropRect();
        onCropChanged();
    }

    /**
     * Keeps the frame inside the picture.
     */
    void clampCropRect() {
        cropRect.offset(Math.max(0, imageBounds.left - cropRect.left), Math.max(0, imageBounds.top - cropRect.top));
        cropRect.offset(Math.min(0, imageBounds.right - cropRect.right), Math.min(0, imageBounds.bottom - cropRect.bottom));
        cropRect.intersect(imageBounds);
    }

    /**
     * The frame or the picture moved: the selection in the picture's pixels follows.
     */
    void onCropChanged() {
        imageMatrix.invert(inverse);
        RectF source = new RectF(cropRect);
        inverse.mapRect(source);
        source.round(selection);
        selection.intersect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        invalidate();
        post(new CropLayoutTask(this, (CropActivity) getContext()));
    }

    void finishResize() {
        clampCropRect();
        onCropChanged();
    }

    /**
     * The picture's zoom over its fitted size.
     */
    float getScale() {
        imageMatrix.getValues(values);
        return Picture.getScale(values) / baseScale;
    }

    /**
     * Zooms the picture to the scale over its fitted size, about (fx, fy).
     */
    void zoomTo(float scale, float fx, float fy) {
        float factor = scale / getScale();
        imageMatrix.postScale(factor, factor, fx, fy);
        updateImageBounds();
        invalidate();
    }

    void scaleCropRect(float factor, float fx, float fy) {
        cropRect.set(fx + (cropRect.left - fx) * factor, fy + (cropRect.top - fy) * factor,
                fx + (cropRect.right - fx) * factor, fy + (cropRect.bottom - fy) * factor);
    }

    void translateImage(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        updateImageBounds();
        invalidate();
    }

    /**
     * A pinch: the picture zooms, from half to eight times its fitted size.
     */
    void scaleBy(float factor, float cx, float cy) {
        float scale = Math.max(0.5f, Math.min(8, getScale() * factor));
        zoomTo(scale, cx, cy);
        onCropChanged();
    }

    void rotateBy(float delta, float cx, float cy) {
        imageMatrix.postRotate(delta, cx, cy);
        updateImageBounds();
        onCropChanged();
    }

    /**
     * A drag outside the frame pans the picture by the finger's move.
     */
    void scrollBy(float dx, float dy) {
        translateImage(dx, dy);
        onCropChanged();
    }

    void fling(float vx, float vy) {
        translateImage(vx / 10, vy / 10);
        fitImage(fitMode);
    }

    /**
     * After a pinch or a turn, the picture covers the frame again.
     */
    void endGesture(float cx, float cy) {
        fitImage(fitMode);
    }

    /**
     * The picture, zoomed up if it must be, moves so far as to cover the frame.
     */
    void fitImage(int mode) {
        float factor = Math.max(cropRect.width() / imageBounds.width(), cropRect.height() / imageBounds.height());
        if (factor > 1)
            zoomTo(getScale() * factor, cropRect.centerX(), cropRect.centerY());
        float dx = 0, dy = 0;
        if (imageBounds.left > cropRect.left) dx = cropRect.left - imageBounds.left;
        else if (imageBounds.right < cropRect.right) dx = cropRect.right - imageBounds.right;
        if (imageBounds.top > cropRect.top) dy = cropRect.top - imageBounds.top;
        else if (imageBounds.bottom < cropRect.bottom) dy = cropRect.bottom - imageBounds.bottom;
        translateImage(dx, dy);
        onCropChanged();
    }

    /**
     * A double tap zooms the picture and the frame twice as large about the tap, or back.
     */
    void onTap(float x, float y) {
        if (zoomAnimation != null)
            return;
        float scale = getScale();
        float target = scale < 2 ? scale * 2 : 1;
        zoomAnimation = new CropZoomAnimation(this, this, new DecelerateInterpolator(), scale, target - scale, x, y, target);
        zoomAnimation.start(300);
    }

    void stopAnimation() {
        if (zoomAnimation != null) {
            zoomAnimation.cancel();
            zoomAnimation = null;
            zooming = false;
        }
    }

    /**
     * The picture as it shows, its origin at the picture's corner on the view, its width even.
     */
    Picture renderBitmap(Bitmap.Config config) {
        int width = Math.round(imageBounds.width()) & ~1, height = Math.round(imageBounds.height());
        if (width <= 0 || height <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Matrix matrix = new Matrix(imageMatrix);
        matrix.postTranslate(-imageBounds.left, -imageBounds.top);
        new Canvas(bitmap).drawBitmap(sourceBitmap, matrix, paint);
        return new Picture(bitmap, Picture.TYPE_LOCAL);
    }

    /**
     * What the frame holds, at the picture's own resolution, turned as it shows.
     */
    Bitmap renderCrop() {
        imageMatrix.getValues(values);
        float scale = Picture.getScale(values);
        Bitmap crop = Bitmap.createBitmap(Math.max(1, Math.round(cropRect.width() / scale)),
                Math.max(1, Math.round(cropRect.height() / scale)), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix(imageMatrix);
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        matrix.postScale(1 / scale, 1 / scale);
        new Canvas(crop).drawBitmap(sourceBitmap, matrix, paint);
        return crop;
    }

    /**
     * Looks for a face on a thread; the view is busy until the result.
     */
    void detectFaces(Picture picture) {
        setState(1);
        new Thread(new FaceDetectTask(this, picture.copy()), "faces").start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null)
            return;
        canvas.drawBitmap(sourceBitmap, imageMatrix, paint);
        shade.reset();
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circle)
            shade.addOval(cropRect, Path.Direction.CCW);
        else
            shade.addRect(cropRect, Path.Direction.CCW);
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(0x99000000);
        canvas.drawPath(shade, framePaint);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
