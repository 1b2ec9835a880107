/*
 * Loads one bitmap off the main thread, caches it under its index, then after a fixed pause clears
 * the path from the adapter's pending keys and reports through the handler. A failure sends a
 * message carrying the path; a success sends an empty message with what 1.
 */
package com.jalmebex.PicFolder.database;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.jalmebex.PicFolder.sync.appgrid.AppAdapter;
import com.jalmebex.PicFolder.sync.cache.AppUtils;

class BitmapLoadTask implements Runnable {
    final Handler handler;
    final int index;
    final String path;
    final BitmapLoader owner;
    Bitmap bitmap;

    BitmapLoadTask(BitmapLoader owner, String path, int index, Handler handler) {
        this.owner = owner;
        this.path = path;
        this.index = index;
        this.handler = handler;
        this.bitmap = null;
    }

    @Override
    public void run() {
        try {
            // A null first result gets one more try, but only a bitmap from the first try is
            // passed to cacheBitmap.
            this.bitmap = AppUtils.loadBitmap(this.path);
            if (this.bitmap == null) {
                this.bitmap = AppUtils.loadBitmap(this.path);
            } else {
                AppUtils.cacheBitmap(this.index, this.bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The pause runs on every outcome, so the handler hears back no sooner than two
            // seconds after the load.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Removing the path here lets the same path be requested again.
        AppAdapter.requestedKeys.remove(this.path);
        if (this.handler != null) {
            if (this.bitmap == null) {
                Message message = new Message();
                message.obj = this.path;
                this.handler.sendMessage(message);
            } else {
                this.handler.sendEmptyMessage(1);
            }
        }
    }
}
