/*
 * Runs the crop result off the UI thread and hands the outcome back through the view. The message
 * starts as RESULT_CANCELED and becomes RESULT_OK only after every step succeeds. Any exception or
 * OutOfMemoryError leaves it cancelled with a null obj. The crop is rendered, optionally scaled,
 * optionally masked to an oval, written, and attached.
 */
package com.jalmebex.PicFolder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Message;

import com.jalmebex.support.image.BitmapImage;

import java.io.OutputStream;

/**
 * Crops the selection out of the picture, scales it to the output size and returns it: written
 * to the "output" Uri, or as the "data" extra. The result Intent goes to the view's handler as the
 * message's obj, what RESULT_OK or, when it failed, RESULT_CANCELED.
 */
class ReturnPictureTask implements Runnable {
    final CropActivity activity;
    final CropView view;
    final boolean recycle;

    ReturnPictureTask(CropActivity activity, CropView view, boolean recycle) {
        this.activity = activity;
        this.view = view;
        this.recycle = recycle;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        // Set before the try, so every failure path delivers a cancel.
        message.what = Activity.RESULT_CANCELED;
        try {
            BitmapImage image = new BitmapImage(view.renderCrop());
            // Scaling needs the scale flag and both sizes positive: outputX 200 with outputY 0
            // keeps the crop's own size.
            if (activity.scale && activity.outputX > 0 && activity.outputY > 0) {
                BitmapImage scaled = image.scaled(activity.outputX, activity.outputY, true, Bitmap.Config.ARGB_8888);
                // The unscaled crop is released as soon as the copy exists, so two full bitmaps
                // are not held together.
                image.release();
                image = scaled;
            }
            if (activity.circleCrop) {
                Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the picture only where the oval is drawn, so the corners outside it
                // become transparent.
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                image.applyShape(image.getWidth(), image.getHeight(), 1, new OvalShape(), clear);
            }
            Intent result = new Intent();
            Uri output = activity.outputUri;
            if (output != null) {
                try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                    // Quality 90 applies to lossy formats; Bitmap.compress ignores it for PNG.
                    image.getBitmap().compress(activity.outputFormat, 90, out);
                }
                result.setData(output);
            }
            // The bitmap goes in the extra when there is no output Uri, or when returnData asks
            // for it as well as the file.
            if (output == null || activity.returnData)
                result.putExtra("data", image.getBitmap());
            message.what = Activity.RESULT_OK;
            message.obj = result;
        } catch (Exception | OutOfMemoryError e) {
            message.obj = null;
        }
        // view.post delivers the message on the UI thread.
        view.post(new MessageDelivery(this, message));
    }
}
