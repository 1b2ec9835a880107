package com.jalmebex.PicFolder;

class GalleryFinishTask implements Runnable {
    final GalleryActivity activity;

    GalleryFinishTask(GalleryActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the activity only when no page is left open.
     */
    @Override
    public final void run() {
        if (this.activity.getPageCount() == 0) {
            this.activity.finish();
        }
    }
}
