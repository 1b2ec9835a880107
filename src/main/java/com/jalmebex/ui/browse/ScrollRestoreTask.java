/*
 * Deferred step that, while the browser is in state 2, shows the empty-folder text for an empty
 * folder, restores a saved scroll position if one was given, then re-lays out and updates the
 * view.
 */
package com.jalmebex.ui.browse;

import com.salensw.PicFolder.R;

class ScrollRestoreTask implements Runnable {
    final ThumbnailPage owner;
    final Float scrollPos;

    ScrollRestoreTask(ThumbnailPage browser, Float scrollPos) {
        this.owner = browser;
        this.scrollPos = scrollPos;
    }

    @Override
    public void run() {
        if (this.owner.state == 2) {
            if (this.owner.folder.size() == 0) {
                this.owner.listView.setEmptyText(this.owner.getString(R.string.no_picture_in_folder));
            }
            // A null scrollPos leaves the current scroll as it is.
            if (this.scrollPos != null) {
                this.owner.listView.setScrollPos(this.scrollPos.floatValue());
            }
            this.owner.listView.requestLayout();
            this.owner.updateView();
        }
    }
}
