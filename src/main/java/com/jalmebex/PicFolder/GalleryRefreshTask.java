package com.jalmebex.PicFolder;

class GalleryRefreshTask implements Runnable {
    final GalleryActivity activity;

    GalleryRefreshTask(GalleryActivity activity) {
        this.activity = activity;
    }

    /**
     * Triggers a reload of the gallery's loader.
     */
    @Override
    public final void run() {
        this.activity.loader.reload(3, null, null);
    }
}
