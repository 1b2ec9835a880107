/*
 * Runs after applyFlag: when hidden folders are not shown, the flagged folder leaves the list, the
 * view refreshes, and selection and action mode are cleared; the grid lays out again in either
 * case.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;

class ReloadCallback implements Runnable {
    final ReloadItemTask parent;

    ReloadCallback(ReloadItemTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!QuickApp.mediaLoader.showHidden) {
            parent.owner.folderList.remove(parent.item);
            parent.owner.refreshView(true);
            parent.owner.selection.clear();
            if (parent.owner.host.isActionModeActive())
                parent.owner.host.setActionModeEnabled(false);
        }
        parent.owner.gridView.requestLayout();
    }
}
