/*
 * Runnable that clears the page's selection, lays out the grid again, ends any active action mode
 * and then shows an alert with the excluded-folders tip.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.ui.dialog.AlertHelper;
import com.salensw.PicFolder.R;

class ExcludedTipTask implements Runnable {
    final FolderListPage owner;

    ExcludedTipTask(FolderListPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.selection.clear();
        owner.gridView.requestLayout();
        if (owner.host.isActionModeActive())
            owner.host.setActionModeEnabled(false);
        AlertHelper.showAlert(owner.host, android.R.string.dialog_alert_title,
                owner.getString(R.string.excluded_tips));
    }
}
