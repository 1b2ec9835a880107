package com.jalmebex.PicFolder;

import android.view.MenuItem;

import com.jalmebex.ui.dialog.AlertHelper;
import com.salensw.PicFolder.R;

import java.util.ArrayList;

class CropMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final CropActivity activity;
    /**
     * Each entry is a Long with width in the low 31 bits and height in bits 32 to 62.
     */
    final ArrayList ratios;
    final ArrayList sizes;

    CropMenuItemClickListener(CropActivity activity, ArrayList aspectRatios, ArrayList sizeList) {
        this.activity = activity;
        this.ratios = aspectRatios;
        this.sizes = sizeList;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int outputWidth = 0;
        int outputHeight = 0;
        int width = 0;
        int height = 0;
        int itemId = item.getItemId();
        // ids 1000-1999 pick an aspect ratio, ids from 2000 an output size; out-of-range ids ask the user
        if (itemId >= 1000 && itemId < 2000) {
            int index = itemId - 1000;
            if (index >= 0 && index < this.ratios.size()) {
                // Unpacking 0x0000000300000004L gives width 4 and height 3.
                long ratio = ((Long) this.ratios.get(index)).longValue();
                width = (int) (2147483647L & ratio);
                height = (int) ((ratio >> 32) & 2147483647L);
            } else {
                // The dialog applies the typed pair later; the settings stay as they are until
                // then.
                AlertHelper.showPairInput(this.activity, R.string.ratio, " : ", this.activity.aspectX, this.activity.aspectY, new CropRatioSelectedListener(this));
                return true;
            }
        } else {
            if (itemId >= 2000) {
                itemId -= 2000;
                if (itemId < 0 || itemId >= this.sizes.size()) {
                    AlertHelper.showPairInput(this.activity, R.string.pic_resolution, " x ", this.activity.outputX, this.activity.outputY, new CropSizeSelectedListener(this));
                    return true;
                } else {
                    // A preset size clears the aspect ratio. Ids below 1000 also reach
                    // applyCropSettings with all zeros.
                    long size = ((Long) this.sizes.get(itemId)).longValue();
                    outputWidth = (int) (2147483647L & size);
                    outputHeight = (int) ((size >> 32) & 2147483647L);
                    width = 0;
                    height = 0;
                }
            }
        }
        // The output-size pair and the ratio pair are never both set. At least one of them is
        // always zero.
        this.activity.applyCropSettings(outputWidth, outputHeight, width, height, true);
        return true;
    }
}
