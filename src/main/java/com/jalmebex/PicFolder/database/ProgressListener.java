/*
 * Callback that MultiThreadDownloader.download calls once per one-second poll with the total bytes
 * so far.
 */
package com.jalmebex.PicFolder.database;

public interface ProgressListener {
    void onProgress(int downloaded);
}
