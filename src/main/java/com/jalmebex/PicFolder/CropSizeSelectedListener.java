package com.jalmebex.PicFolder;

import com.jalmebex.ui.dialog.NumberPairListener;

class CropSizeSelectedListener implements NumberPairListener {
    final CropMenuItemClickListener owner;

    CropSizeSelectedListener(CropMenuItemClickListener owner) {
        this.owner = owner;
    }

    /**
     * A typed output size clears the aspect ratio by passing zeros for it.
     */
    @Override
    public final void onPairEntered(int width, int height) {
        this.owner.activity.applyCropSettings(width, height, 0, 0, true);
    }
}
