/*
 * Carries one transfer of items out of sourceDir. start opens the folder chooser at sourceDir's
 * parent, with this object as the callback. onFile hands the chosen target to a MoveFilesTask,
 * along with this object, the media index and the thumbnails. Choosing sourceDir itself runs no
 * task and reports onComplete(true) at once.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.ui.dialog.FileChooserCallback;
import com.jalmebex.ui.dialog.FolderChooser;
import com.salensw.PicFolder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Copies or moves files of a folder to another one, chosen in a FolderChooser; the listener hears
 * which files made it.
 */
class FileTransfer implements FileChooserCallback {
    final BaseBrowser browser;
    final File sourceDir;
    final Collection<FolderItem> items;
    final boolean copy;
    final SelectionListener listener;

    FileTransfer(BaseBrowser browser, File sourceDir, Collection<FolderItem> items, boolean copy, SelectionListener listener) {
        this.browser = browser;
        this.sourceDir = sourceDir;
        this.items = items;
        this.copy = copy;
        this.listener = listener;
    }

    /**
     * Asks for the target folder.
     */
    void start() {
        FolderChooser.show(browser.host, 2, sourceDir.getParent(), this);
    }

    /**
     * The target is chosen: the files go there, unless it is their own folder.
     */
    @Override
    public void onFile(File target) {
        // File.equals compares path names, so only a target with the same path as sourceDir counts
        // as the files' own folder.
        if (target.equals(sourceDir)) {
            listener.onComplete(true);
            return;
        }
        new MoveFilesTask(this, browser.host, browser.getString(R.string.running_wait), 1, target,
                QuickApp.mediaIndex, QuickApp.thumbnails, new HashSet(), new ArrayList()).execute();
    }
}
