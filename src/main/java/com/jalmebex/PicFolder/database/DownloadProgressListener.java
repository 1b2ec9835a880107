/*
 * Turns a download's byte count into a percent and, for mode-1 downloads whose bar exists, posts a
 * progress message to AppHolder.handler and refreshes the notification. The last percent is kept
 * in the owning DownloadTask, so only a rise produces output.
 */
package com.jalmebex.PicFolder.database;

import android.os.Message;
import android.widget.ProgressBar;

import com.jalmebex.PicFolder.sync.appgrid.AppHolder;
import com.jalmebex.PicFolder.sync.NetworkUtils;
import com.jalmebex.PicFolder.sync.cache.AppState;

import static com.jalmebex.PicFolder.sync.cache.Constants.*;

class DownloadProgressListener implements ProgressListener {
    final DownloadTask owner;

    DownloadProgressListener(DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int downloaded) {
        if (this.owner.mode == 1 && AppState.listCache.get(this.owner.url) != null) {
            ((ProgressBar) AppState.listCache.get(this.owner.url)).setMax(100);
            // The divisor is the length the downloader's constructor stored in
            // ChunkDownloader.contentLengths; for example, 450 of 1000 bytes gives 45.
            int percent = (int) ((((float) downloaded) / ((float) ((Integer) ChunkDownloader.contentLengths.get(this.owner.url)).intValue())) * 100.0f);
            int steps = percent - this.owner.lastProgress;
            this.owner.lastProgress = percent;
            // post the last percent step reached, at once: the download's thread does not wait
            for (int next = Math.max(0, steps - 1); next < steps; next++) {
                try {
                    int shown = (percent - steps) + next;
                    // Because the post lags by one, a percent of 100 arrives here as 99 and is
                    // shown as 100.
                    if (shown == 99) {
                        shown = 100;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = this.owner.url;
                    message.getData().putInt(EXTRA_PROGRESS, shown);
                    AppHolder.handler.sendMessage(message);
                    NetworkUtils.showNotification(android.R.drawable.stat_sys_download, this.owner.context, this.owner.displayName,
                            this.owner.storageType, 2, null, this.owner.url, shown);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
