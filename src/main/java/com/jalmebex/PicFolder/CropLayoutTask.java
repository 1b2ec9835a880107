package com.jalmebex.PicFolder;

class CropLayoutTask implements Runnable {
    final CropView view;
    final CropActivity activity;

    CropLayoutTask(CropView view, CropActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Refreshes the activity's crop info from the view's current selection.
     */
    @Override
    public final void run() {
        this.activity.updateCropInfo(this.activity.cropInfo, this.view.selection);
    }
}
