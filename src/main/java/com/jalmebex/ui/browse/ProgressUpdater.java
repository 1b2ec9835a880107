package com.jalmebex.ui.browse;

import com.jalmebex.bean.CommonFile;
import com.jalmebex.cloud.api.ProgressListener;

/**
 * As the file is fetched, its size becomes the total of the transfer; the file list is saved if
 * needed.
 */
class ProgressUpdater implements ProgressListener {
    final PicturePage owner;
    final CommonFile file;

    ProgressUpdater(PicturePage owner, CommonFile file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onProgress(long progress, long progressMax) {
        file.setSizes(progressMax > 0 ? progressMax : progress, file.getLastModified());
        // Saves only when the list reports a change.
        if (owner.fileList.isModified()) {
            owner.fileList.save();
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
