/*
 * Runs folder scans on a background task runner, dispatching each queued ScanMessage by its what
 * code to one of four jobs: a full scan of the volume roots, a scan of one folder and its direct
 * children, reconciling a list of changed folders, or clearing cached state. Scans walk folders
 * depth first and hand each one to the service's scanFolder. Folders with content are reported to
 * the message's reply handler with code 12, and each scan is bracketed by codes 10 and 11. The
 * service's folderTimes table of per-folder modification times is shared across tasks, and it lets
 * a later scan skip leaf folders whose time is unchanged. The pathFlags and excludedPaths fields
 * exist only during one doScan call and drive isExcluded, while the handler field exists only
 * during one handleTask call.
 */
package com.jalmebex.folders;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.async.TaskNode;
import com.jalmebex.support.async.TaskRunner;
import com.jalmebex.support.cache.PathTimeTable;
import com.jalmebex.support.jni.JniUtils;
import com.jalmebex.support.util.StringParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

class FolderScanner extends TaskRunner {
    public FolderScanner(ScanService scanService, Context context) {
        this.service = scanService;
    }

    /**
     * Walks depth first from the given folder with an explicit stack and returns how many folders
     * were found changed and rescanned. Subfolders are pushed only when whether is true, so a
     * false call scans just the one folder. A folder whose time matches folderTimes is not
     * expanded; since this method stores times only for leaf folders with content, folders that
     * have subfolders always miss the table and are always rescanned and expanded.
     */
    private int scanDirTree(FolderListing folderListing, boolean whether) {
        int num = 0;
        VolumeManager volume = QuickApp.volumeManager;
        // Each walk starts outside Android/data, the prescan's folders one by one as well.
        this.leftDataDir = false;
        this.inDataDir = false;
        Stack stack = new Stack();
        stack.push(folderListing);
        while (!stack.isEmpty()) {
            if (isCancelled()) {
                break;
            }
            FolderListing pop = (FolderListing) stack.pop();
            String path = pop.getPath();
            // Track whether the walk is inside Android/data so its cache folders are skipped
            if (!this.leftDataDir && !this.inDataDir) {
                this.inDataDir = StringParser.startsWithPath(path, this.androidDataPath);
            } else if (this.inDataDir) {
                // A cache folder inside it is neither scanned nor expanded; the first folder
                // outside it ends the data part of the walk.
                if (!path.startsWith(this.androidDataPath)) {
                    // Once set, leftDataDir stops all further Android/data checks for the rest of
                    // this walk, so a later path under Android/data in the same walk is not
                    // filtered.
                    this.leftDataDir = true;
                    this.inDataDir = false;
                } else if (path.endsWith(this.cacheDirName)) {
                    continue;
                }
            }
            // With istrue set to true, any exact pathFlags entry excludes the folder, whether its
            // value is false (SKIP_DIRS folders) or true; the folder is then neither scanned nor
            // expanded.
            if (!isExcluded(path, true, true)) {
                pop.updateCachedTime();
                // updateCachedTime has just refreshed cachedModTime, so a missing or differing
                // folderTimes entry means the folder must be rescanned.
                if (isChanged(path, pop.cachedModTime)) {
                    pop.flags = this.service.flagResolver.modeOf(pop);
                    // scanFolder fills this list; it is dropped right after the children are
                    // pushed, so the listing does not keep holding them.
                    pop.subFolders = new ArrayList(64);
                    boolean matched = volume.matchesPath(path);
                    boolean has = !this.service.showHidden && !matched;
                    int count = this.service.scanFolder(pop, has, !matched);
                    int i = pop.subFolders.size();
                    if (i > 0 && whether) {
                        stack.addAll(pop.subFolders);
                    }
                    pop.subFolders = null;
                    if (count > 0) {
                        if (i == 0) {
                            // Only leaf folders that had content get a stored time, so the next
                            // walk skips them while their time is unchanged.
                            this.service.folderTimes.put(path, Integer.valueOf(pop.cachedModTime));
                        }
                        this.handler.obtainMessage(12, 0, 0, pop).sendToTarget();
                    }
                    num += 1;
                }
            }
        }
        return num;
    }

    /**
     * Scans the given folder, then each direct subfolder that passes isExcluded and matchesAny,
     * without descending any further. It returns 1 for the folder itself plus one per scanned
     * subfolder; for example, a folder with three subfolders of which two match returns 3.
     */
    private int scanChildren(FolderListing folderListing, String[] paramArrayOfString) {
        int num = 1;
        VolumeManager volume = QuickApp.volumeManager;
        String path = folderListing.getPath();
        folderListing.updateCachedTime();
        folderListing.flags = this.service.flagResolver.modeOf(folderListing);
        folderListing.subFolders = new ArrayList(64);
        boolean matched = !this.service.showHidden && !volume.matchesPath(path);
        int i = this.service.scanFolder(folderListing, matched, false);
        ArrayList subFolders = folderListing.subFolders;
        folderListing.subFolders = null;
        if (i > 0) {
            this.handler.obtainMessage(12, 0, 0, folderListing).sendToTarget();
        }
        Iterator iter = subFolders.iterator();
        while (iter.hasNext()) {
            if (isCancelled()) {
                break;
            }
            FolderListing ff = (FolderListing) iter.next();
            String path2 = ff.getPath();
            // With istrue set to false, an exact pathFlags entry excludes a path only when its
            // value is true. Outside a full scan, pathFlags holds only the true entries from
            // getFolderPaths(true).
            if (!isExcluded(path2, false, true)
                    && matchesAny(path2, paramArrayOfString)) {
                boolean has = !this.service.showHidden
                        && !volume.matchesPath(path2);
                ff.updateCachedTime();
                ff.flags = this.service.flagResolver.modeOf(ff);
                ff.subFolders = new ArrayList(64);
                int r = this.service.scanFolder(ff, has, false);
                // A subfolder is reported when it has content or subfolders of its own, while the
                // top folder is reported only when it has content.
                if (r > 0 || ff.subFolders.size() > 0) {
                    this.handler.obtainMessage(12, 0, 0, ff).sendToTarget();
                }
                num++;
            }
        }
        return num;
    }

    /**
     * Builds the exclusion state, then runs either a full scan (what 3) or a child scan of
     * message.obj, and clears that state afterwards. Returns the total count of scanned folders.
     */
    private int doScan(ScanMessage message) {
        VolumeManager volume = QuickApp.volumeManager;
        int num = 0;
        boolean scank = message.what == 3;
        ArrayList<String> included = this.service.pathFilter.getFolderPaths(true);
        ArrayList<String> excluded = this.service.pathFilter.getFolderPaths(false);
        // Each existing root/SKIP_DIRS folder is mapped to false, and below, each path from
        // getFolderPaths(true) is mapped to true; a path in both ends up true because the true
        // puts come later.
        this.pathFlags = new HashMap(ScanService.SKIP_DIRS.length * volume.getRootCount());
        String[] whants = ScanService.SKIP_DIRS;
        if (scank) {
            String[] roots = volume.getRoots();
            for (String root : roots) {
                for (String dir : whants) {
                    String rootDir = root + File.separatorChar + dir;
                    if (new File(rootDir).exists()) {
                        this.pathFlags.put(rootDir, false);
                    }
                }
            }
        }

        Iterator iter = included.iterator();
        while (iter.hasNext()) {
            String path = (String) iter.next();
            this.pathFlags.put(path, true);
        }
        // With no entries the map is nulled, which sends isExcluded straight to its excludedPaths
        // branch; excludedPaths is then null too, so nothing is excluded.
        if (this.pathFlags.isEmpty()) {
            this.pathFlags = null;
        } else {
            this.excludedPaths = new String[this.pathFlags.size()];
            this.pathFlags.keySet().toArray(this.excludedPaths);
        }
        if (scank) {
            ArrayList lst1 = new ArrayList(128);
            ArrayList lst2 = new ArrayList(128);
            Iterator iter2 = excluded.iterator();
            while (iter2.hasNext()) {
                String ff = (String) iter2.next();
                FolderListing folder = new FolderListing(ff, 0);
                // Only folders from getFolderPaths(false) that exist become walk roots.
                if (folder.exists()) {
                    lst2.add(folder);
                }
            }
            // When none exist, the walk falls back to every volume root, and this flag later
            // decides whether the cache file is saved or deleted.
            boolean fakeScan = lst2.isEmpty();
            if (fakeScan) {
                // A prescan list is built only when the folderTimes table is empty and hidden
                // folders are not shown.
                if (this.service.folderTimes.isEmpty() && !this.service.showHidden) {
                    ScanList scanList = new ScanList();
                    scanList.setOrder(this.service.sortOrder);
                    collectRecentFiles(scanList);
                    scanList.copyTo(lst1);
                }
                String[] paths = volume.getRoots();
                for (String path : paths) {
                    FolderListing folder = new FolderListing(path, 0);
                    folder.fakeFolderState = 0;
                    if (folder.exists()) {
                        lst2.add(folder);
                    }
                }
            }
            long start = System.currentTimeMillis();
            boolean pre = !lst1.isEmpty();
            Iterator iter3 = lst1.iterator();
            while (iter3.hasNext()) {
                if (isCancelled()) {
                    break;
                }
                FolderListing folder = (FolderListing) iter3.next();
                if (this.service.showHidden || !folder.checkFakeFolder(false)) {
                    // The prescan scans each listed folder alone; leaf folders it stores in
                    // folderTimes are then skipped when the full walk reaches them with the same
                    // time.
                    num += scanDirTree(folder, false);
                }
            }
            long end = System.currentTimeMillis();
            if (pre) {
                Log.d("FolderScanner", "prescan: " + num + ", used="
                        + (end - start));
                // Code 14 tells the handler the prescan is done, before the full walk starts.
                this.handler.obtainMessage(14, 0, 0).sendToTarget();
            }
            Iterator iter4 = lst2.iterator();
            while (iter4.hasNext()) {
                if (isCancelled()) {
                    break;
                }
                FolderListing folder = (FolderListing) iter4.next();
                if (this.service.showHidden || !folder.checkFakeFolder(false)) {
                    num += scanDirTree(folder, true);
                }
            }
            long interval = System.currentTimeMillis() - end;
            Log.d("FolderScanner", "scan: " + num + ", used="
                    + (interval));
            this.leftDataDir = false;
            this.inDataDir = false;
            if (fakeScan) {
                // After a root walk, a walk of 2000 ms or more saves a modified table for the next
                // prescan. A walk under 1000 ms that was not cancelled deletes the cache file
                // instead. A walk of 1000 to 1999 ms does neither; for example, 1500 ms leaves the
                // file as it is.
                if (interval >= 2000L && this.service.folderTimes.isModified()) {
                    this.service.folderTimes.save(this.service.cacheFile);
                } else if (interval < 1000L && !isCancelled()) {
                    this.service.cacheFile.delete();
                }
            }
        } else if (message.obj != null) {
            String[] arry = null;
            if (!excluded.isEmpty()) {
                arry = new String[excluded.size()];
                excluded.toArray(arry);
            }
            FolderListing folder = new FolderListing(
                    (String) message.obj, 0);
            num += scanChildren(folder, arry);
        }

        // Clearing these after every scan keeps isExcluded from using a previous task's paths.
        this.pathFlags = null;
        this.excludedPaths = null;
        return num;
    }

    /**
     * Fills the prescan list from two sources: first the table loaded from cacheFile with its
     * saved times, then the ScanIndex paths. Both sources skip paths under any excludedPaths entry
     * and folders that do not exist.
     */
    private void collectRecentFiles(ScanList scanList) {
        PathTimeTable ptl = new PathTimeTable(1024);
        if (ptl.load(this.service.cacheFile)) {
            Iterator<Map.Entry> it = ptl.entries().iterator();
            while (it.hasNext()) {
                Map.Entry entry = it.next();
                String path = (String) entry.getKey();
                if (!isExcluded(path, true, false)) {
                    FolderListing folder = new FolderListing(path,
                            ((Integer) entry.getValue()).intValue());
                    if (folder.exists()) {
                        scanList.add(folder);
                    }
                }
            }
        }

        boolean want = scanList.isSortedByTime();
        ArrayList<String> paths = ScanIndex.getPaths();
        Iterator iter2 = paths.iterator();
        while (iter2.hasNext()) {
            String path = (String) iter2.next();
            if (!isExcluded(path, true, false)) {
                FolderListing folder = new FolderListing(path,
                        want ? JniUtils.fuGetFileTime(path) : 0);
                if (folder.exists()) {
                    scanList.add(folder);
                }
            }
        }
    }

    /**
     * Rebuilds folderTimes from the given listings. Only paths already in the old table with a
     * nonzero time are carried over, so entries for paths missing from the list are dropped.
     * Modified listings are rescanned first; one whose scan returns 0 or less is reported with
     * code 13 and left out of the new table.
     */
    private void processChanges(ArrayList<FolderListing> changes) {
        boolean dirty = false;
        PathTimeTable oldTable = this.service.folderTimes;
        // An empty list clears the table in place instead of replacing it.
        if (changes.isEmpty()) {
            this.service.folderTimes.clear();
        } else {
            VolumeManager volume = QuickApp.volumeManager;
            // The new table is installed before the loop, so a cancel midway leaves only the
            // entries copied so far; the count check below then marks the table modified.
            this.service.folderTimes = new PathTimeTable(oldTable.count());
            Iterator iter = changes.iterator();
            while (iter.hasNext()) {
                if (isCancelled()) {
                    break;
                }
                FolderListing ff = (FolderListing) iter.next();
                String path = ff.getPath();
                if (ff.isModified()) {
                    // A fresh listing replaces the passed one, so the scan starts from newly
                    // resolved flags and time.
                    ff = new FolderListing(path, 0);
                    ff.flags = this.service.flagResolver.modeOf(ff);
                    ff.updateCachedTime();
                    boolean matched = volume.matchesPath(path);
                    boolean has = !this.service.showHidden && !matched;
                    int r = this.service.scanFolder(ff, has, !matched);
                    if (r <= 0) {
                        this.handler.obtainMessage(13, 0, 0,
                                ff).sendToTarget();
                        continue;
                    }
                    this.handler.obtainMessage(12, 0, 0,
                            ff).sendToTarget();
                }

                if (oldTable.contains(path) && ff.cachedModTime != 0) {
                    this.service.folderTimes.put(path, Integer.valueOf(ff.cachedModTime));
                    // A changed time must be saved too.
                    if (!oldTable.get(path).equals(ff.cachedModTime)) {
                        dirty = true;
                    }
                }
            }

            // Marks the table modified when the entry count differs or a time changed.
            if (this.service.folderTimes.count() != oldTable.count()) {
                // For example, an old table of 5 entries with 4 carried over is marked modified
                // even when every carried time is equal.
                dirty = true;
            }
            this.service.folderTimes.setModified(dirty);
        }
    }

    /**
     * True when the path has no stored time or a different one; a stored 100 against a current 100
     * gives false, so the folder is skipped.
     */
    private boolean isChanged(String path, int modTime) {
        Integer saved = (Integer) this.service.folderTimes.get(path);
        if (saved == null || saved.intValue() != modTime)
            return true;
        return false;
    }

    /**
     * With i true and pathFlags set, only an exact key match counts: any entry when istrue is
     * true, or only a true entry otherwise. In every other case, the path is excluded when some
     * excludedPaths entry satisfies isParentPath(entry, path).
     */
    private boolean isExcluded(String path, boolean istrue, boolean i) {
        boolean isExt = false;
        if (i && this.pathFlags != null) {
            Boolean aBoolean = (Boolean) this.pathFlags.get(path);
            if (aBoolean != null && (istrue || aBoolean.booleanValue())) {
                isExt = true;
            }
        } else if (this.excludedPaths != null) {
            for (String key : this.excludedPaths) {
                if (StringParser.isParentPath(key, path)) {
                    isExt = true;
                    break;
                }
            }
        }
        return isExt;
    }

    /**
     * True when keys is null or empty, or when some key and the path satisfy isParentPath in
     * either order.
     */
    private boolean matchesAny(String path, String[] keys) {
        int length = keys != null ? keys.length : 0;
        if (length == 0) {
            return true;
        }
        boolean matched = false;
        for (String key : keys) {
            if (StringParser.isParentPath(key, path)
                    || StringParser.isParentPath(path, key)) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * Checked between folders, so a stop takes effect only after the current folder's scanFolder
     * call returns.
     */
    private boolean isCancelled() {
        return this.service.stopped || shouldStop(0);
    }

    @Override
    protected int handleTask(TaskNode taskNode) {
        ScanMessage message = (ScanMessage) taskNode;
        this.handler = message.replyTo;
        switch (message.what) {
            case 2:
            case 3:
                boolean scank = message.what == 3;
                // Only a full scan opens the database, whose name is the database path followed by
                // the version.
                if (scank && this.service.folderDatabase.isClosed()) {
                    this.service.folderDatabase.open(this.service.databasePath
                            + this.service.databaseVersion);
                }
                this.handler.obtainMessage(10, message.what, 0)
                        .sendToTarget();
                doScan(message);
                boolean completed = !isCancelled();
                this.handler.obtainMessage(11, message.what, completed ? 1 : 0).sendToTarget();
                // The database is flushed only after a full scan that finished and left it dirty.
                if (scank && completed && this.service.folderDatabase.isDirty()) {
                    this.service.folderDatabase.flush();
                }
                break;
            case 4:
                String clearPath = (String) message.obj;
                // A path clears its one entry from both stores. Null clears both stores entirely
                // and deletes the cache file and the database files with suffixes 1 to 3.
                if (clearPath != null) {
                    this.service.folderTimes.remove(clearPath);
                    this.service.folderDatabase.remove(clearPath);
                } else {
                    this.service.folderTimes.clear();
                    this.service.folderDatabase.clear();
                    StringParser.deleteFile(this.service.cacheFile);
                    for (int i = 1; i <= 3; i++) {
                        StringParser.deletePath(this.service.databasePath + i);
                    }
                }
                break;
            case 1:
                ArrayList<FolderListing> changes = (ArrayList) message.obj;
                this.handler.obtainMessage(10, message.what, 0)
                        .sendToTarget();
                processChanges(changes);
                boolean ci = !isCancelled();
                this.handler.obtainMessage(11, message.what, ci ? 1 : 0).sendToTarget();
                break;
        }
        // Cleared so the handler is not held between tasks.
        this.handler = null;
        return 0;
    }

    @Override
    protected TaskNode createTask(int what, int flags,
                                  int startId, Object... params) {
        ScanMessage message = new ScanMessage(this);
        message.what = what;
        message.obj = params[0];
        message.replyTo = (Handler) params[1];
        return message;

    }

    @Override
    public void onThreadStart() {
        android.os.Process.setThreadPriority(3);

        VolumeManager vm = QuickApp.volumeManager;
        while (!vm.isReady()) {
            if (shouldStop(50)) {
                break;
            }
        }
    }

    /**
     * Prefix under the external root used to detect folders inside Android/data.
     */
    private final String androidDataPath = FolderListing.EXTERNAL_ROOT
            + File.separatorChar + "Android" + File.separatorChar + "data";
    /**
     * Suffix that marks a cache folder inside Android/data.
     */
    private final String cacheDirName = File.separator + "cache";
    /**
     * Walk state for Android/data, reset at the start of each scanDirTree call and after a full
     * scan.
     */
    private boolean leftDataDir = false;
    private boolean inDataDir = false;

    final ScanService service;
    /**
     * Reply target of the task being handled; handleTask sets it and clears it.
     */
    private Handler handler;
    /**
     * Keys of pathFlags as an array, for the parent-path test in isExcluded; null outside doScan
     * or when pathFlags is empty.
     */
    private String[] excludedPaths;
    /**
     * Exact-path map built by doScan: true for getFolderPaths(true) paths, false for existing
     * SKIP_DIRS folders under each root.
     */
    private HashMap pathFlags;
}
