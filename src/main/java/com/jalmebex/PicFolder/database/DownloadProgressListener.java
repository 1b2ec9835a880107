package com.jalmebex.PicFolder.database;

import android.os.Message;
import android.widget.ProgressBar;

import com.jalmebex.PicFolder.sync.appgrid.AppHolder;
import com.jalmebex.PicFolder.sync.NetworkUtils;
import com.jalmebex.PicFolder.sync.cache.AppState;

import static com.jalmebex.PicFolder.sync.cache.Constants.*;

class DownloadProgressListener implements ProgressListener {
    final DownloadTask owner;

    DownloadProgressListener(DownloadTask downloadTask) {
        this.owner = downloadTask;
    }

    @Override
    public void onProgress(int i) {
        if (this.owner.mode == 1 && AppState.listCache.get(this.owner.url) != null) {
            ((ProgressBar) AppState.listCache.get(this.owner.url)).setMax(100);
            int i2 = (int) ((((float) i) / ((float) ((Integer) ChunkDownloader.contentLengths.get(this.owner.url)).intValue())) * 100.0f);
            int i3 = i2 - this.owner.lastProgress;
            this.owner.lastProgress = i2;
            // post the last percent step reached, at once: the download's thread does not wait
            for (int i4 = Math.max(0, i3 - 1); i4 < i3; i4++) {
                try {
                    int i5 = (i2 - i3) + i4;
                    if (i5 == 99) {
                        i5 = 100;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = this.owner.url;
                    message.getData().putInt(EXTRA_PROGRESS, i5);
                    AppHolder.handler.sendMessage(message);
                    NetworkUtils.showNotification(android.R.drawable.stat_sys_download, this.owner.context, this.owner.displayName,
                            this.owner.storageType, 2, null, this.owner.url, i5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
