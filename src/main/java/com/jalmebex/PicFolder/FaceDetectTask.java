package com.jalmebex.PicFolder;

import android.media.FaceDetector;

import com.jalmebex.support.image.Picture;

/**
 * Looks for at most one face in the picture, then posts the result to the view's handler so it is
 * applied there.
 */
class FaceDetectTask implements Runnable {
    final CropView view;
    final Picture bitmap;

    FaceDetectTask(CropView view, Picture bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    /**
     * Any Throwable, out-of-memory included, is treated as no face found.
     */
    private FaceDetector.Face detectFace() {
        try {
            FaceDetector detector = new FaceDetector(this.bitmap.getWidth(), this.bitmap.getHeight(), 1);
            FaceDetector.Face[] faces = new FaceDetector.Face[1];
            if (detector.findFaces(this.bitmap.getBitmap(), faces) > 0) {
                return faces[0];
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final void run() {
        this.view.handler.post(new FaceDetectResult(this, detectFace()));
    }
}
