/*
 * Base for folder pages. Failure toasts and the progress indicator go through the host, the
 * empty-folder check runs as a CheckEmptyTask, and refresh reads a folder again on a worker
 * thread.
 */
package com.jalmebex.ui.browse;

import android.os.Handler;
import android.widget.Toast;

import com.jalmebex.folders.FolderListing;
import com.salensw.PicFolder.R;

/**
 * The pages that browse folders: their handler on the main thread, a failure message, the busy
 * indicator and the reading of a folder again off the main thread.
 */
public class BaseBrowser extends BasePage {
    /**
     * Created with the page, so it posts to the looper of the thread that built it.
     */
    protected final Handler handler = new Handler();

    /**
     * Tells that an operation on the path could not be done.
     */
    public void showFailure(String path) {
        Toast.makeText(host, getString(R.string.can_not_operate_now) + "\n" + path, Toast.LENGTH_LONG).show();
    }

    public void showProgress(boolean show) {
        host.setProgressIndeterminate(show);
    }

    /**
     * Scans the folders again when the media index has no file left in the folder.
     */
    public void checkEmpty(String path) {
        new CheckEmptyTask(this, host, getString(R.string.running_wait), 0, path).execute();
    }

    /**
     * Reads the folder's files again on a worker thread, then takes them into the folder on the
     * main thread and runs onDone, if any.
     */
    public void refresh(FolderListing folder, Runnable onDone) {
        // The worker fills a copy that carries the folder's cached mod time and flags, so the
        // folder on screen is untouched until RefreshRunnable takes the result into it.
        FolderListing copy = new FolderListing(folder, folder.cachedModTime);
        copy.flags = folder.flags;
        showProgress(true);
        new Thread(new RefreshRunnable(this, copy, folder, onDone), "refresh").start();
    }
}
