/*
 * Sets each listed file's modification time to its taken time and writes both back. For each file,
 * runInBackground looks up a media store id; videos with an id get their taken time from the media
 * store, and images with no date yet read it from EXIF. When a taken time is found, it sets the
 * file time, stores both times in seconds on the item, removes the cached thumbnail by path and,
 * when an id exists, updates the media store row. onFinished re-sorts folders sorted by time.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.folders.MediaStoreHelper;
import com.jalmebex.support.image.ExifReader;
import com.jalmebex.ui.dialog.BackgroundTasks;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class TimestampSyncTask extends BackgroundTasks {
    final ThumbnailPage owner;
    final ArrayList files;
    final MediaStoreHelper mediaStore;
    final String[] columns;

    TimestampSyncTask(ThumbnailPage browser, Activity activity, String message, int style, ArrayList files, MediaStoreHelper mediaStore, String[] columns) {
        super(activity, message, style);
        this.owner = browser;
        this.files = files;
        this.mediaStore = mediaStore;
        this.columns = columns;
    }

    @Override
    protected void runInBackground() {
        Iterator it = this.files.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            FolderItem folderItem = (FolderItem) it.next();
            File file = new File(this.owner.folder, folderItem.name);
            String path = file.getPath();
            long lastModified = file.lastModified();
            Integer id = this.mediaStore.findId(path, folderItem.type);
            // 0 means no taken time was found; only a non-zero value leads to any change.
            long taken = 0;
            Uri uri = null;
            String selection = null;
            if (id != null) {
                uri = MediaStoreHelper.uriFor(folderItem.type);
                selection = "_id=" + id;
                // Only videos query the media store here; for images taken stays 0 and the EXIF
                // step below decides.
                if (folderItem.type == 'V') {
                    Long queryTaken = this.mediaStore.queryTaken(uri, this.columns, selection);
                    // A null or non-positive result counts as no date.
                    if (queryTaken != null && queryTaken.longValue() > 0) {
                        taken = queryTaken.longValue();
                    } else {
                        taken = 0;
                    }
                }
            }
            // Images without a media store date fall back to their EXIF date
            if (taken == 0 && folderItem.type == 'I') {
                ExifReader exif = ExifReader.open(path, true);
                if (exif != null) {
                    taken = exif.adjust(lastModified);
                    exif.close();
                }
            }
            if (taken != 0) {
                // lastModified takes the new value only when setLastModified reports success; a
                // false return or any throwable keeps the file's old time, and that is what gets
                // stored.
                if (lastModified != taken) {
                    try {
                        if (file.setLastModified(taken)) {
                            lastModified = taken;
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // Times are stored as int seconds, so taken = 5000 ms gives sortTime 5; modTime
                // follows the file's actual time.
                folderItem.modTime = (int) (lastModified / 1000);
                folderItem.sortTime = (int) (taken / 1000);
                QuickApp.thumbnails.remove(path);
                // selection is set only when a media store id was found.
                if (selection != null) {
                    ContentValues contentValues = new ContentValues();
                    // datetaken is written in milliseconds but date_modified in seconds, matching
                    // the units of those media store columns.
                    contentValues.put("datetaken", Long.valueOf(taken));
                    contentValues.put("date_modified", Integer.valueOf((int) (lastModified / 1000)));
                    this.mediaStore.update(uri, contentValues, selection, null);
                }
            }
            if (!shouldContinue()) {
                return;
            }
        }
    }

    @Override
    protected void onFinished() {
        // Only folders sorted by time need re-sorting, since only times changed.
        if (this.owner.folder.sortsByTime()) {
            this.owner.folder.sort();
            this.owner.listView.requestLayout();
        }
        // Like the other tasks on selected files, it ends the selection.
        this.owner.onTaskDone();
    }
}
