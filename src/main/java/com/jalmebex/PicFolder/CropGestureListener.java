package com.jalmebex.PicFolder;

import com.jalmebex.ui.view.TouchGestureListener;

/**
 * Sends gestures to the crop rectangle while touchState is resizing or moving it, and to the image
 * otherwise.
 */
class CropGestureListener implements TouchGestureListener {
    final CropView view;

    CropGestureListener(CropView view) {
        this.view = view;
    }

    @Override
    public final void onFlingStop() {
        // Ending a drag: a resize needs finishResize, a move only a change notification. Both then
        // reset edge to 0.
        if (this.view.touchState.isResizing()) {
            this.view.finishResize();
            this.view.touchState.edge = 0;
        } else if (this.view.touchState.isMoving()) {
            this.view.onCropChanged();
            this.view.touchState.edge = 0;
        } else {
            // No crop drag is active, so the image is refitted using fitMode.
            this.view.fitImage(this.view.fitMode);
        }
    }

    @Override
    public final void onDown(float x, float y) {
        // Any running animation is stopped before the hit test, so the touch acts on a settled
        // layout.
        this.view.stopAnimation();
        this.view.touchState.hitTest(x, y);
    }

    @Override
    public final boolean onScale(float value, float xCenter, float yCenter) {
        // Scaling is ignored while the crop is being dragged. NaN or infinite factors are rejected
        // before they reach scaleBy.
        if (this.view.touchState.isTracking() || Float.isNaN(value) || Float.isInfinite(value)) {
            return false;
        }
        this.view.scaleBy(value, xCenter, yCenter);
        return true;
    }

    @Override
    public final void onSingleTapConfirmed(float x, float y) {
        // A tap during a crop drag only ends the drag. Otherwise it toggles the bars, where
        // allowed.
        if (this.view.touchState.isTracking()) {
            this.view.onCropChanged();
            this.view.touchState.edge = 0;
            return;
        }
        // The view's context must be a CropActivity, or this cast throws ClassCastException.
        CropActivity activity = (CropActivity) this.view.getContext();
        if (activity.barsToggleable) {
            activity.toggleBars();
        }
    }

    @Override
    public final boolean onRotate(float delta, float xCenter, float yCenter) {
        if (this.view.touchState.isTracking()) {
            return false;
        }
        this.view.rotateBy(delta, xCenter, yCenter);
        return true;
    }

    @Override
    public final void onDoubleTap(float x, float y) {
        this.view.onTap(x, y);
    }

    @Override
    public final void onScroll(float distanceX, float distanceY) {
        if (this.view.touchState.isResizing()) {
            this.view.touchState.resize(this.view.touchState.edge, distanceX, distanceY);
            this.view.onCropChanged();
        } else if (this.view.touchState.isMoving()) {
            // The moved rect is clamped before the change is reported.
            this.view.cropRect.offset(distanceX, distanceY);
            this.view.clampCropRect();
            this.view.onCropChanged();
        } else {
            this.view.scrollBy(distanceX, distanceY);
        }
    }

    @Override
    public final void onFling(float velocityX, float velocityY) {
        // A fling during a crop drag ends the drag instead of flinging the image.
        if (this.view.touchState.isTracking()) {
            onFlingStop();
        } else {
            this.view.fling(velocityX, velocityY);
        }
    }

    @Override
    public final void onGestureEnd(float xCenter, float yCenter) {
        if (!this.view.touchState.isTracking()) {
            this.view.endGesture(xCenter, yCenter);
        }
    }
}
