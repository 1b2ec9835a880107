package com.jalmebex.PicFolder.database;

import android.os.Handler;

public class BitmapLoader {
    public void loadBitmapAsync(String str, int i, Handler handler) {
        if (str != null) {
            new Thread(new BitmapLoadTask(this, str, i, handler)).start();
        }
    }
}
