/*
 * Creates and starts a FolderScanner thread in its constructor and routes every job's progress
 * back on the main thread. Each job gets a new Handler that wraps a Relay. The Relay hands each
 * message first to this service's handleMessage and then, while this service is still
 * QuickApp.mediaLoader, passes a copy to the caller's handler. handleMessage forwards to the
 * folder list and, on message 11, rewrites the folder database from that list. scanFolder lists
 * one folder's files; loadDatabase seeds the list from the database of the last run.
 */
package com.jalmebex.folders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.cache.PathTimeTable;
import com.jalmebex.support.file.FileTypes;
import com.jalmebex.support.image.ImageTime;

import java.io.File;
import java.util.Map;

/**
 * Finds the folders with pictures and videos: owns the FolderScanner thread, the folder database,
 * the folder times, the included/excluded folder lists and the per-folder modes. Scan progress
 * (messages 10-14) goes to the folder list, QuickApp.folderCache, then to the handler the job was
 * given.
 */
public class ScanService implements Handler.Callback {
    /**
     * Folders under each volume root that are never scanned.
     */
    public static final String[] SKIP_DIRS = {"LOST.DIR", "DCIM/.thumbnails", "Android/obb"};

    public PathTimeTable folderTimes = new PathTimeTable(256);
    public final File cacheFile;
    public final FolderDatabase folderDatabase = new FolderDatabase();
    public final String databasePath;
    /**
     * The version is appended to databasePath, so a new value opens a different file (folders.db3
     * for 3) and the old one is no longer read.
     */
    public final int databaseVersion = 3;
    public final FolderModeStore flagResolver;
    public final FolderListStore pathFilter;
    /**
     * Hidden folders, those with the marker file, are scanned and listed too.
     */
    public boolean showHidden;
    /**
     * volatile, so a write from one thread is seen by others without locking.
     */
    public volatile boolean stopped;
    /**
     * The folder list's sort type, for the order of the first scan.
     */
    public int sortOrder;
    /**
     * True once a full scan has ended.
     */
    public boolean ready;

    private final FolderScanner scanner;
    /**
     * Bound to the main looper, so messages it handles run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    public ScanService(Context context) {
        cacheFile = new File(context.getCacheDir(), "folder_times");
        databasePath = new File(context.getCacheDir(), "folders.db").getPath();
        flagResolver = FolderModeStore.getInstance(context);
        pathFilter = FolderListStore.getInstance(context);
        // The scanner receives this service and is started at once, so jobs can be submitted as
        // soon as construction ends.
        scanner = new FolderScanner(this, context);
        scanner.start();
    }

    /**
     * Queues a scan job: 3 every folder, 2 the folder at path obj and its children, 1 the change
     * list obj, 4 clears the state of path obj (all of it when null). A null handler leaves the
     * progress to the folder list alone.
     */
    public boolean reload(int what, Object obj, Handler replyTo) {
        // Each job gets its own Handler carrying a Relay for its caller; arg1 and arg2 are
        // submitted as 0.
        return scanner.submit(what, 0, 0, obj, new Handler(Looper.getMainLooper(), new Relay(replyTo)));
    }

    /**
     * Lists the pictures and videos of the folder, and its subfolders when it keeps a list of them.
     * Returns how many it found: none for a folder with the hidden marker when hideMarked is set,
     * or with a .nomedia file when honourNoMedia is set. Hidden subfolders are left out unless
     * showHidden. The hidden marker is never listed.
     */
    public int scanFolder(FolderListing folder, boolean hideMarked, boolean honourNoMedia) {
        // list returns null when the folder cannot be read; the folder then counts as empty and
        // gets no entries.
        String[] names = folder.list();
        if (names == null)
            return 0;
        // Each check runs only when its flag is set. Under noMedia, subfolders are still added and
        // only files are skipped.
        boolean noMedia = (hideMarked && folder.checkFakeFolder(true))
                || (honourNoMedia && new File(folder, ".nomedia").exists());
        int count = 0;
        for (String name : names) {
            File file = new File(folder, name);
            if (file.isDirectory()) {
                // Names that list returns are never empty, so charAt(0) is safe to read; folders
                // starting with '.' are listed only with showHidden.
                if (showHidden || name.charAt(0) != '.')
                    folder.addEntry('D', (int) (file.lastModified() / 1000), name);
            } else if (!noMedia) {
                char type = FileTypes.typeFromName(name);
                // The marker file has a picture name, so it is excluded here by name.
                if (type != 0 && !name.equals("!qpicfake.jpg")) {
                    // lastModified is in milliseconds and is divided by 1000 into int seconds, as
                    // FolderItem's times are kept.
                    folder.addEntry(type, (int) (file.lastModified() / 1000), name);
                    count++;
                }
            }
        }
        // With a preview, a picture's sortTime becomes ImageTime's value divided by 1000 when that
        // value is above 0; videos, and pictures without a time, keep their file time.
        if (folder.hasPreview()) {
            for (Object o : folder.items) {
                FolderItem item = (FolderItem) o;
                long taken = item.type == 'I' ? ImageTime.getTime(folder.joinPath(item.name)) : 0;
                if (taken > 0)
                    item.sortTime = (int) (taken / 1000);
            }
        }
        // sort runs after sortTime is set, so the taken times take effect in the order.
        folder.sort();
        return count;
    }

    /**
     * Seeds the folder list with the folders of the last run; the first full scan then updates it.
     */
    public void loadDatabase() {
        // The version is appended to the path, so version 3 opens folders.db3.
        folderDatabase.open(databasePath + databaseVersion);
        for (Object o : folderDatabase.entries()) {
            Map.Entry entry = (Map.Entry) o;
            // Keys are paths and values are times, as handleMessage stores them with put.
            FolderListing folder = new FolderListing((String) entry.getKey(), (Integer) entry.getValue());
            // Folders that are gone since the last run are not listed.
            if (folder.exists())
                QuickApp.folderCache.addOrUpdate(folder);
        }
    }

    /**
     * After each job the folder database is written from the folder list.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // A service the app has replaced by a new one no longer changes the folder list.
        if (QuickApp.mediaLoader != this)
            return true;
        // The folder list handles every message first, so the database below is rebuilt from a
        // list that already reflects this message.
        QuickApp.folderCache.onScanMessage(msg);
        if (msg.what == 11) {
            if (msg.arg1 == 3)
                ready = true;
            // Clearing and then refilling makes the database hold exactly the folders now listed,
            // so dropped folders leave it too.
            folderDatabase.clear();
            for (int i = 0; i < QuickApp.folderCache.count(); i++) {
                FolderListing folder = QuickApp.folderCache.get(i);
                folderDatabase.put(folder.getPath(), folder.cachedModTime);
            }
            // The table is written to disk only when it reports changes.
            if (folderDatabase.isDirty())
                folderDatabase.flush();
        }
        return true;
    }

    /**
     * Hands a job's progress to the service, then to the job's own handler.
     */
    class Relay implements Handler.Callback {
        final Handler replyTo;

        Relay(Handler replyTo) {
            this.replyTo = replyTo;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // The service always handles the message before the caller's handler sees it.
            ScanService.this.handleMessage(msg);
            // Jobs of a service that has been replaced reach no caller.
            if (replyTo != null && QuickApp.mediaLoader == ScanService.this)
                replyTo.sendMessage(Message.obtain(msg));
            return true;
        }
    }
}
