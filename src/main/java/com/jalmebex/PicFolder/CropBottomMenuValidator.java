package com.jalmebex.PicFolder;

import android.view.Menu;
import android.view.View;

import com.jalmebex.support.menu.MenuPrepareCallback;

/**
 * Lets the activity fill the bottom crop menu, then reports whether anything was added.
 */
class CropBottomMenuValidator implements MenuPrepareCallback {
    final CropActivity activity;

    CropBottomMenuValidator(CropActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when prepareBottomMenu left the menu empty.
     */
    @Override
    public final boolean onPrepareMenu(Menu menu, View anchorView) {
        this.activity.prepareBottomMenu(menu);
        return menu.size() > 0;
    }
}
