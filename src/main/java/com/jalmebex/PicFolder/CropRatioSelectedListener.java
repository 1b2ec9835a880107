package com.jalmebex.PicFolder;

import com.jalmebex.ui.dialog.NumberPairListener;

class CropRatioSelectedListener implements NumberPairListener {
    final CropMenuItemClickListener owner;

    CropRatioSelectedListener(CropMenuItemClickListener owner) {
        this.owner = owner;
    }

    /**
     * A typed ratio clears the output size by passing zeros for it.
     */
    @Override
    public final void onPairEntered(int width, int height) {
        this.owner.activity.applyCropSettings(0, 0, width, height, true);
    }
}
