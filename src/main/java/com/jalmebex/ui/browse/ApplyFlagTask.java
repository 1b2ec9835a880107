package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;

/**
 * Runnable that stores the flag in the shared settings and refreshes the browser's view.
 */
class ApplyFlagTask implements Runnable {
    final Browser owner;
    final boolean enabled;

    ApplyFlagTask(Browser owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Set the shared flag before refreshing, so the redraw reads the new value.
        QuickApp.settings.loaded = enabled;
        owner.refreshView(false);
    }
}
