package com.jalmebex.PicFolder;

import android.view.Menu;
import android.view.View;

import com.jalmebex.support.menu.MenuPrepareCallback;

/**
 * Lets the activity fill the top crop menu, then reports whether anything was added.
 */
class CropTopMenuValidator implements MenuPrepareCallback {
    final CropActivity activity;

    CropTopMenuValidator(CropActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when prepareTopMenu left the menu empty.
     */
    @Override
    public final boolean onPrepareMenu(Menu menu, View anchorView) {
        this.activity.prepareTopMenu(menu);
        return menu.size() > 0;
    }
}
