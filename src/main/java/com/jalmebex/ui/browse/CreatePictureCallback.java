/*
 * Finishes a PickItemTask: a folder with entries has its first file scanned into the media index,
 * an empty one gets a blank picture, and a failed creation shows a toast and stops. The folder is
 * then added or updated in the page's list and selected in the grid when the page is in state 2.
 */
package com.jalmebex.ui.browse;

import android.widget.Toast;

import com.jalmebex.PicFolder.QuickApp;

import java.util.ArrayList;

class CreatePictureCallback implements Runnable {
    final PickItemTask parent;

    CreatePictureCallback(PickItemTask task) {
        parent = task;
    }

    @Override
    public void run() {
        if (parent.item.size() > 0) {
            ArrayList<String> names = new ArrayList<>(1);
            names.add(parent.item.entryAt(0).name);
            QuickApp.mediaIndex.scanFiles(parent.item.getPath(), names);
        } else if (!parent.item.createBlankPicture()) {
            Toast.makeText(parent.owner.host, "Create blank picture failed!", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        int pos = parent.owner.folderList.addOrUpdate(parent.item);
        if (parent.owner.state == 2) {
            parent.owner.gridView.requestLayout();
            parent.owner.gridView.selectWithDelay(pos);
        }
    }
}
