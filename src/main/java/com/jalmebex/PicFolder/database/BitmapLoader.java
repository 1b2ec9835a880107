/*
 * Starts a new thread running a BitmapLoadTask for each non-null path; a null path is ignored and
 * nothing is reported.
 */
package com.jalmebex.PicFolder.database;

import android.os.Handler;

public class BitmapLoader {
    public void loadBitmapAsync(String path, int index, Handler handler) {
        if (path != null) {
            new Thread(new BitmapLoadTask(this, path, index, handler)).start();
        }
    }
}
