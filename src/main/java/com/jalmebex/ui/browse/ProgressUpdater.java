package com.jalmebex.ui.browse;

import com.jalmebex.bean.CommonFile;

/**
 * Passes progress, divided by 1000, to the file and saves the file list if needed.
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
        // Integer division drops the remainder, e.g. 2,500,999 becomes 2,500.
        file.setSizes(progress / 1000, progressMax / 1000);
        // Saves only when the list reports a change.
        if (owner.fileList.isModified()) {
            owner.fileList.save();
        }
    }

}
