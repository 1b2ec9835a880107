package com.jalmebex.PicFolder;

import android.graphics.PointF;
import android.media.FaceDetector;

class FaceDetectResult implements Runnable {
    final FaceDetectTask task;
    final FaceDetector.Face face;

    FaceDetectResult(FaceDetectTask task, FaceDetector.Face face) {
        this.task = task;
        this.face = face;
    }

    @Override
    public final void run() {
        if (this.face != null) {
            // Half-width is 2.5 times the eye distance, but at least 72 dp. Eyes 40 px apart at
            // density 2 give max(100, 144) = 144.
            float max = Math.max(this.face.eyesDistance() * 2.5f, this.task.view.density * 72.0f);
            // With no aspect ratio set, the box is square.
            float halfHeight = (this.task.view.aspectRatio != 0.0f ? max / this.task.view.aspectRatio : max);
            PointF facePos = new PointF();
            this.face.getMidPoint(facePos);
            // The midpoint is shifted by the top-left of imageBounds to place it in view
            // coordinates.
            facePos.offset(this.task.view.imageBounds.left, this.task.view.imageBounds.top);
            this.task.view.cropRect.set(facePos.x - max, facePos.y - halfHeight, facePos.x + max, facePos.y + halfHeight);
            // Kept inside the picture, as a moved frame is.
            this.task.view.clampCropRect();
            this.task.view.onCropChanged();
        }
        // Release and the state reset happen whether or not a face was found.
        if (this.task.bitmap != null) {
            this.task.bitmap.release();
        }
        this.task.view.setState(0);
    }
}
