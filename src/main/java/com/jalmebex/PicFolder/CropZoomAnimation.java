package com.jalmebex.PicFolder;

import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

import com.jalmebex.ui.view.AnimationTask;

/**
 * Zooms from startScale by scaleDelta around a fixed focus point and scales the crop rectangle
 * along with the image.
 */
class CropZoomAnimation extends AnimationTask {
    final CropView view;
    final float startScale;
    final float scaleDelta;
    final float focusX;
    final float focusY;
    final float endScale;
    private float lastScale;

    CropZoomAnimation(CropView cropView, View view, Interpolator interpolator, float startScale, float scaleDelta, float focusX, float focusY, float endScale) {
        super(view, interpolator);
        this.lastScale = 0.0f;
        this.view = cropView;
        this.startScale = startScale;
        this.scaleDelta = scaleDelta;
        this.focusX = focusX;
        this.focusY = focusY;
        this.endScale = endScale;
    }

    @Override
    public final void onStart() {
        this.view.zooming = true;
        this.lastScale = this.startScale;
    }

    @Override
    public final void onUpdate(float progress) {
        float scale = this.startScale + (this.scaleDelta * progress);
        this.view.zoomTo(scale, this.focusX, this.focusY);
        // Each frame scales the crop rect by its ratio to the previous frame, because it already
        // holds the last frame's scale. Scales 1.0, 1.5, 2.0 give factors 1.5 and then 1.33.
        this.view.scaleCropRect(scale / this.lastScale, this.focusX, this.focusY);
        this.lastScale = scale;
    }

    @Override
    public final void onEnd() {
        // Cleared first so the view no longer treats this animation as running.
        this.view.zoomAnimation = null;
        this.view.zooming = false;
        float dx = 0.0f;
        float dy = 0.0f;
        // Snaps to endScale, which can differ from startScale + scaleDelta, and applies the
        // remaining factor to the crop rect.
        this.view.zoomTo(this.endScale, this.focusX, this.focusY);
        this.view.scaleCropRect(this.endScale / this.lastScale, this.focusX, this.focusY);
        RectF rectF = this.view.cropRect;
        float maxX = this.view.viewWidth;
        float maxY = this.view.viewHeight;
        // keep the crop rectangle inside the view
        if (rectF.left < 0.0f) {
            dx = -rectF.left;
        } else if (rectF.right > maxX) {
            dx = maxX - rectF.right;
        }
        if (rectF.top < 0.0f) {
            dy = -rectF.top;
        } else if (rectF.bottom > maxY) {
            dy = maxY - rectF.bottom;
        }
        // The image moves by the same offset as the crop rect, so the crop keeps covering the same
        // pixels.
        if (!(dx == 0.0f && dy == 0.0f)) {
            this.view.translateImage(dx, dy);
            rectF.offset(dx, dy);
        }
        this.view.onCropChanged();
    }
}
