/*
 * Runs each file copy on a newly started thread, passing itself, the paths, the handler and the
 * message to a CopyTask.
 */
package com.jalmebex.PicFolder.download;

import android.os.Handler;
import android.os.Message;

public class FileTaskRunner {
    public void copyInBackground(String src, String dest, Handler handler, Message message) {
        new Thread(new CopyTask(this, src, dest, handler, message)).start();
    }
}
