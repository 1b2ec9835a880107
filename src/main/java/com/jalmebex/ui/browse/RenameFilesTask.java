package com.jalmebex.ui.browse;

import android.app.Activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.folders.PixelConfigs;
import com.jalmebex.support.image.ExifReader;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.BackgroundTasks;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Renames the selected files from a date pattern, using the EXIF date when one is present and the
 * file time otherwise.
 */
class RenameFilesTask extends BackgroundTasks {
    final ThumbnailPage owner;
    final String nameFormat;
    final HashSet selected;
    final PixelConfigs cache;
    final ArrayList renamed;
    private final GregorianCalendar calendar = new GregorianCalendar();
    /**
     * One slot per name token, filled in the order year, month, day, hour, minute, second.
     */
    private final int[] fields = new int[ThumbnailPage.NAME_TOKENS.length];

    RenameFilesTask(ThumbnailPage browser, Activity activity, String str, int i, String str2, HashSet hashSet, PixelConfigs pixelConfigs, ArrayList arrayList) {
        super(activity, str, i);
        this.owner = browser;
        this.nameFormat = str2;
        this.selected = hashSet;
        this.cache = pixelConfigs;
        this.renamed = arrayList;
    }

    // Replaces each date/time token of the name format with its two-digit value
    private String formatName(long j) {
        int i = 0;
        GregorianCalendar gregorianCalendar = this.calendar;
        int[] iArr = this.fields;
        gregorianCalendar.setTimeInMillis(j);
        iArr[0] = gregorianCalendar.get(1);
        // Calendar months start at 0, so March comes back as 2 and is written as "03".
        iArr[1] = gregorianCalendar.get(2) + 1;
        iArr[2] = gregorianCalendar.get(5);
        // Field 11 is the 24-hour hour of day.
        iArr[3] = gregorianCalendar.get(11);
        iArr[4] = gregorianCalendar.get(12);
        iArr[5] = gregorianCalendar.get(13);
        String str = this.nameFormat;
        while (true) {
            int i2 = i;
            if (i2 < ThumbnailPage.NAME_TOKENS.length) {
                String num = Integer.toString(iArr[i2]);
                // Only single digits get a leading zero; the year keeps all its digits, so 2021
                // stays "2021" and 7 becomes "07".
                if (num.length() < 2) {
                    num = "0" + num;
                }
                // Every occurrence of a token is replaced; tokens absent from the format change
                // nothing.
                str = str.replace(ThumbnailPage.NAME_TOKENS[i2], num);
                i = i2 + 1;
            } else {
                return str;
            }
        }
    }

    @Override
    protected void runInBackground() {
        Iterator it = this.selected.iterator();
        while (true) {
            Iterator it2 = it;
            if (!it2.hasNext()) {
                return;
            }
            FolderItem folderItem = (FolderItem) it2.next();
            String str = folderItem.name;
            String extension = StringParser.getExtension(str, false);
            File file = new File(this.owner.folder, str);
            String absolutePath = file.getPath();
            long lastModified = file.lastModified();
            ExifReader open = ExifReader.open(absolutePath, true);
            if (open != null) {
                lastModified = open.adjust(lastModified);
                open.close();
            }
            String str2 = formatName(lastModified) + "." + extension;
            // Names that differ only in case count as equal, so such files are not renamed.
            if (str.compareToIgnoreCase(str2) != 0) {
                File file2 = new File(this.owner.folder, str2);
                // An existing target gets a unique name from StringParser instead of being
                // overwritten.
                if (file2.exists()) {
                    file2 = StringParser.uniqueFile(file2, null);
                }
                // If the rename fails, the item keeps its old name and is not reported as renamed.
                if (file.renameTo(file2)) {
                    folderItem.name = file2.getName();
                    this.cache.forgetPath(absolutePath);
                    this.renamed.add(file2.getName());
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
        QuickApp.mediaIndex.updateNames(this.owner.folder.getPath(), this.renamed);
        QuickApp.folderCache.update(this.owner.folder, true);
        // Time-sorted folders keep their order because names do not affect it; all others are
        // re-sorted for the new names.
        if (!this.owner.folder.sortsByTime()) {
            this.owner.folder.sort();
        }
        this.owner.onTaskDone();
    }
}
