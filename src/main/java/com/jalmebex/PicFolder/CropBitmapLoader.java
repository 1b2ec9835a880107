package com.jalmebex.PicFolder;

import android.graphics.Bitmap;

import com.jalmebex.support.image.Picture;

class CropBitmapLoader implements Runnable {
    final CropView view;

    CropBitmapLoader(CropView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // needsFaceDetection is cleared only when a bitmap was rendered, so a failed render leaves
        // detection pending.
        Picture bitmap = this.view.renderBitmap(Bitmap.Config.RGB_565);
        if (bitmap != null) {
            this.view.needsFaceDetection = false;
            this.view.detectFaces(bitmap);
            bitmap.release();
        }
    }
}
