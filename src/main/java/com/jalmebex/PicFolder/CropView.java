package com.jalmebex.PicFolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.jalmebex.support.image.Picture;

/**
 * Shows the picture being cropped, fitted to the view, with the crop frame over it: a drag inside
 * the frame moves it, a drag near an edge or a corner resizes it, keeping the aspect ratio when
 * one is set. selection is the frame in the picture's pixels.
 */
public class CropView extends View {
    final Handler handler;
    Bitmap sourceBitmap;
    final float density;
    /**
     * Width over height of the frame, 0 for any.
     */
    float aspectRatio;
    final RectF imageBounds = new RectF();
    final RectF cropRect = new RectF();
    final Rect selection = new Rect();
    boolean circle;
    /**
     * The frame goes on the face found once the picture is laid out.
     */
    boolean needsFaceDetection;
    int state;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shade = new Path();
    /**
     * The edges a drag holds: 1 left, 2 top, 4 right, 8 bottom; 16 the whole frame.
     */
    private int edge;
    private float lastX, lastY;

    public CropView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        density = context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(0xFFFFFFFF);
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
        layoutImage();
    }

    private void layoutImage() {
        if (sourceBitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        float scale = Math.min((float) getWidth() / sourceBitmap.getWidth(), (float) getHeight() / sourceBitmap.getHeight());
        float w = sourceBitmap.getWidth() * scale, h = sourceBitmap.getHeight() * scale;
        imageBounds.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        resetCropRect(imageBounds);
        if (needsFaceDetection)
            post(new CropBitmapLoader(this));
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
     * The picture as it shows, its origin at the picture's corner on the view, its width even.
     */
    Picture renderBitmap(Bitmap.Config config) {
        int width = Math.round(imageBounds.width()) & ~1, height = Math.round(imageBounds.height());
        if (width <= 0 || height <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        new Canvas(bitmap).drawBitmap(sourceBitmap, null, new RectF(0, 0, width, height), paint);
        return new Picture(bitmap, Picture.TYPE_LOCAL);
    }

    /**
     * Looks for a face on a thread; the view is busy until the result.
     */
    void detectFaces(Picture picture) {
        setState(1);
        new Thread(new FaceDetectTask(this, picture.copy()), "faces").start();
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
     * The frame moved: the selection in the picture's pixels follows.
     */
    void onCropChanged() {
        float scale = sourceBitmap.getWidth() / imageBounds.width();
        selection.set(Math.round((cropRect.left - imageBounds.left) * scale), Math.round((cropRect.top - imageBounds.top) * scale),
                Math.round((cropRect.right - imageBounds.left) * scale), Math.round((cropRect.bottom - imageBounds.top) * scale));
        selection.intersect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        invalidate();
        post(new CropLayoutTask(this, (CropActivity) getContext()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null)
            return;
        canvas.drawBitmap(sourceBitmap, null, imageBounds, paint);
        shade.reset();
        shade.addRect(imageBounds, Path.Direction.CW);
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
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * density;
                edge = 0;
                if (Math.abs(x - cropRect.left) < slop) edge |= 1;
                if (Math.abs(y - cropRect.top) < slop) edge |= 2;
                if (Math.abs(x - cropRect.right) < slop) edge |= 4;
                if (Math.abs(y - cropRect.bottom) < slop) edge |= 8;
                if (edge == 0 && cropRect.contains(x, y))
                    edge = 16;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (edge == 0) {
                    return true;
                } else if (edge == 16) {
                    cropRect.offset(x - lastX, y - lastY);
                    clampCropRect();
                } else if (edge != 0) {
                    resize(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                onCropChanged();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap that held nothing shows or hides the bars.
                CropActivity activity = (CropActivity) getContext();
                if (edge == 0 && activity.barsToggleable)
                    activity.toggleBars();
                edge = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                edge = 0;
                return true;
        }
        return false;
    }

    /**
     * Moves the held edges, at least a fortieth of the picture apart, inside the picture; with a
     * ratio the height follows the width.
     */
    private void resize(float dx, float dy) {
        float min = Math.max(imageBounds.width(), imageBounds.height()) / 40;
        if ((edge & 1) != 0) cropRect.left = Math.max(imageBounds.left, Math.min(cropRect.left + dx, cropRect.right - min));
        if ((edge & 4) != 0) cropRect.right = Math.min(imageBounds.right, Math.max(cropRect.right + dx, cropRect.left + min));
        if ((edge & 2) != 0) cropRect.top = Math.max(imageBounds.top, Math.min(cropRect.top + dy, cropRect.bottom - min));
        if ((edge & 8) != 0) cropRect.bottom = Math.min(imageBounds.bottom, Math.max(cropRect.bottom + dy, cropRect.top + min));
        if (aspectRatio > 0) {
            float h = cropRect.width() / aspectRatio;
            if ((edge & 2) != 0 && (edge & 8) == 0)
                cropRect.top = cropRect.bottom - h;
            else
                cropRect.bottom = cropRect.top + h;
            clampCropRect();
        }
    }
}
