/*
 * Builds a MultiThreadDownloader for one url and runs it on the calling thread, reporting through
 * a DownloadProgressListener. The newest downloader is kept in the static currentDownload so
 * cancelCurrent can stop it, and every downloader built is appended to downloadQueue. In mode 1, a
 * failure cancels the downloader and hands the same url and extras back to DownloadService.
 */
package com.jalmebex.PicFolder.database;

import android.content.Context;
import android.content.Intent;

import com.jalmebex.PicFolder.sync.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.jalmebex.PicFolder.sync.cache.Constants.*;

public class DownloadTask implements Runnable {
    public static MultiThreadDownloader currentDownload;
    public static List downloadQueue = new ArrayList();
    /**
     * Last percent reported; DownloadProgressListener reads and updates it.
     */
    int lastProgress = 0;
    int storageType;
    private String extra;
    String displayName;
    Context context;
    String url;
    private File targetFile;
    int mode;

    public DownloadTask(String url, File targetFile, Context context, int mode, String displayName, int storageType, String extra) {
        this.storageType = storageType;
        this.extra = extra;
        this.displayName = displayName;
        this.context = context;
        this.url = url;
        this.targetFile = targetFile;
        this.mode = mode;
    }

    public static void cancelCurrent() {
        if (currentDownload != null) {
            currentDownload.cancel();
        }
    }

    @Override
    public void run() {
        try {
            // Mode 1 uses one thread and mode 2 uses two; any other mode builds nothing and reuses
            // whatever currentDownload holds.
            if (this.mode == 1) {
                currentDownload = new MultiThreadDownloader(this.context.getApplicationContext(), this.url, this.targetFile, 1, this.mode, this.displayName, this.storageType, this.extra);
                downloadQueue.add(currentDownload);
            } else if (this.mode == 2) {
                currentDownload = new MultiThreadDownloader(this.context.getApplicationContext(), this.url, this.targetFile, 2, this.mode, this.displayName, this.storageType, this.extra);
                downloadQueue.add(currentDownload);
            }
            // download blocks until every block thread has ended.
            currentDownload.download(new DownloadProgressListener(this));
        } catch (Exception e) {
            if (this.mode == 1) {
                cancelCurrent();
                Intent intent = new Intent(this.context, DownloadService.class);
                intent.putExtra(EXTRA_MODE, 1);
                intent.putExtra(EXTRA_URL, this.url);
                intent.putExtra(COLUMN_STORAGE, this.storageType);
                intent.putExtra(COLUMN_NAME, this.displayName);
                intent.putExtra(EXTRA_EXTRA, this.extra);
                this.context.startService(intent);
            }
        }
    }
}
