/*
 * Renames selected files of the browser's folder after a date pattern. For each file,
 * runInBackground takes the last-modified time, lets an EXIF reader adjust it when one opens,
 * fills the format's tokens from that time and appends the old extension. A clashing name is
 * replaced by a unique file, and each successful rename updates the item, forgets the old path in
 * the cache and records the new name. onFinished passes those names to the media index, updates
 * the folder cache and re-sorts folders not sorted by time.
 */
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
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;

class RenameFilesTask extends BackgroundTasks {
    final ThumbnailPage owner;
    final String nameFormat;
    final HashSet selected;
    final PixelConfigs cache;
    final ArrayList renamed;
    /**
     * The calendar and field array are reused by every formatName call; fields has one slot per
     * token, and formatName writes six slots, so NAME_TOKENS needs at least six entries.
     */
    private final GregorianCalendar calendar = new GregorianCalendar();
    private final int[] fields = new int[ThumbnailPage.NAME_TOKENS.length];

    RenameFilesTask(ThumbnailPage browser, Activity activity, String message, int style, String nameFormat, HashSet selected, PixelConfigs cache, ArrayList renamed) {
        super(activity, message, style);
        this.owner = browser;
        this.nameFormat = nameFormat;
        this.selected = selected;
        this.cache = cache;
        this.renamed = renamed;
    }

    // Replaces each date/time token of the name format with its two-digit value
    private String formatName(long time) {
        int i = 0;
        calendar.setTimeInMillis(time);
        fields[0] = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added and March is stored as 3.
        fields[1] = calendar.get(Calendar.MONTH) + 1;
        fields[2] = calendar.get(Calendar.DAY_OF_MONTH);
        fields[3] = calendar.get(Calendar.HOUR_OF_DAY);
        fields[4] = calendar.get(Calendar.MINUTE);
        fields[5] = calendar.get(Calendar.SECOND);
        String name = this.nameFormat;
        while (true) {
            if (i < ThumbnailPage.NAME_TOKENS.length) {
                String num = Integer.toString(fields[i]);
                // Values under 10 get a leading zero, so 7 becomes "07"; a four-digit year is left
                // as is.
                if (num.length() < 2) {
                    num = "0" + num;
                }
                // String.replace swaps every occurrence, so a token used twice in the format is
                // filled twice.
                name = name.replace(ThumbnailPage.NAME_TOKENS[i], num);
                i++;
            } else {
                return name;
            }
        }
    }

    @Override
    protected void runInBackground() {
        Iterator it = this.selected.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            FolderItem folderItem = (FolderItem) it.next();
            String name = folderItem.name;
            String extension = StringParser.getExtension(name, false);
            File file = new File(this.owner.folder, name);
            String path = file.getPath();
            // The file's own time in milliseconds is the fallback; when an EXIF reader opens,
            // adjust receives it and its result is used instead.
            long lastModified = file.lastModified();
            ExifReader exif = ExifReader.open(path, true);
            if (exif != null) {
                lastModified = exif.adjust(lastModified);
                exif.close();
            }
            // The extension comes from the old name and is appended after a dot.
            String newName = formatName(lastModified) + "." + extension;
            // The compare ignores case, so a file whose name differs from the new one only in
            // letter case is left alone.
            if (name.compareToIgnoreCase(newName) != 0) {
                File target = new File(this.owner.folder, newName);
                if (target.exists()) {
                    // An existing target is replaced by the result of StringParser.uniqueFile
                    // before renaming.
                    target = StringParser.uniqueFile(target, null);
                }
                // A failed renameTo leaves the item, the cache and the renamed list untouched.
                if (file.renameTo(target)) {
                    folderItem.name = target.getName();
                    this.cache.forgetPath(path);
                    // renamed holds new names only, and only for files that were actually renamed.
                    this.renamed.add(target.getName());
                }
            }
            if (!shouldContinue()) {
                return;
            }
        }
    }

    @Override
    protected void onFinished() {
        QuickApp.mediaIndex.updateNames(this.owner.folder.getPath(), this.renamed);
        QuickApp.folderCache.update(this.owner.folder, true);
        // Renaming leaves times unchanged, so only folders not sorted by time need re-sorting.
        if (!this.owner.folder.sortsByTime()) {
            this.owner.folder.sort();
        }
        this.owner.onTaskDone();
    }
}
