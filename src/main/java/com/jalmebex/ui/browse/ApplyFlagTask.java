/*
 * Runnable that sets the shared media loader's showHidden flag to the given value and then
 * refreshes the owning folder list page, passing false to refreshView.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;

class ApplyFlagTask implements Runnable {
    final FolderListPage owner;
    final boolean enabled;

    ApplyFlagTask(FolderListPage owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        QuickApp.mediaLoader.showHidden = enabled;
        owner.refreshView(false);
    }
}
