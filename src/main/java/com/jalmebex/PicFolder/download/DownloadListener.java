/*
 * Callbacks a download task fires with each chunk's byte count and on every change of its state.
 */
package com.jalmebex.PicFolder.download;

public interface DownloadListener {
    public void onProgressChanged(DownloadTask task, long size);

    public void onStateChanged(DownloadTask task, int state);
}
