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

/**
 * Background task that aligns each listed file's modification time with its taken date, then
 * writes both to the item, the path cache and the media store.
 */
class TimestampSyncTask extends BackgroundTasks {
    final ThumbnailPage owner;
    final ArrayList files;
    final MediaStoreHelper mediaStore;
    final String[] columns;

    TimestampSyncTask(ThumbnailPage browser, Activity activity, String title, int step, ArrayList arrayList, MediaStoreHelper mediaStoreHelper, String[] strArr) {
        super(activity, title, step);
        this.owner = browser;
        this.files = arrayList;
        this.mediaStore = mediaStoreHelper;
        this.columns = strArr;
    }

    @Override
    protected void runInBackground() {
        Iterator it = this.files.iterator();
        while (true) {
            Iterator it2 = it;
            if (!it2.hasNext()) {
                return;
            }
            FolderItem folderItem = (FolderItem) it2.next();
            File file = new File(this.owner.folder, folderItem.name);
            String absolutePath = file.getPath();
            long lastModified = file.lastModified();
            // A null id means the file has no media store row, so no store date is read and no
            // store update is made.
            Integer findId = this.mediaStore.findId(absolutePath, folderItem.type);
            long j = 0;
            Uri uri = null;
            String str = null;
            if (findId != null) {
                uri = MediaStoreHelper.uriFor(folderItem.type);
                str = "_id=" + findId;
                // Only 'V' items take their date from the media store; a missing or non-positive
                // value counts as no date.
                if (folderItem.type == 'V') {
                    Long queryTaken = this.mediaStore.queryTaken(uri, this.columns, str);
                    if (queryTaken != null && queryTaken.longValue() > 0) {
                        j = queryTaken.longValue();
                    } else {
                        j = 0;
                    }
                }
            }
            // Images without a media store date fall back to their EXIF date
            if (j == 0 && folderItem.type == 'I') {
                ExifReader open = ExifReader.open(absolutePath, true);
                if (open != null) {
                    j = open.adjust(lastModified);
                    open.close();
                }
            }
            // A zero date means no date was found, so the item and file are left untouched.
            if (j != 0) {
                if (lastModified != j) {
                    // If setLastModified fails or throws, lastModified keeps the file's old time,
                    // so the stored time matches the disk.
                    try {
                        if (file.setLastModified(j)) {
                            lastModified = j;
                        }
                    } catch (Throwable th) {
                    }
                }
                // Milliseconds are cut to whole seconds for the int fields, e.g. 1500000123456 ms
                // becomes 1500000123 s.
                folderItem.modTime = (int) (lastModified / 1000);
                folderItem.sortTime = (int) (j / 1000);
                QuickApp.thumbnails.remove(absolutePath);
                // str is set only when a media store id was found.
                if (str != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("datetaken", Long.valueOf(j));
                    contentValues.put("date_modified", Integer.valueOf((int) (lastModified / 1000)));
                    this.mediaStore.update(uri, contentValues, str, null);
                }
            }
            if (!shouldContinue()) {
                return;
            }
            it = it2;
        }
    }

    @Override
    protected void onFinished() {
        // Re-sorts only when the sort uses times, since only times changed.
        if (this.owner.folder.sortsByTime()) {
            this.owner.folder.sort();
            this.owner.listView.requestLayout();
        }
        // Like the other tasks on selected files, it ends the selection.
        this.owner.onTaskDone();
    }
}
