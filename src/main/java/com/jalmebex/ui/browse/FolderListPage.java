/*
 * Lists folders, either the shared folder cache the scans fill or, in explorer mode, a FolderCache
 * that openDir builds from one directory; folderList points at whichever is shown. setViewMode
 * switches between the two, and applyViewMode saves the mode, clears the cover cache and redraws.
 * The scan listener is attached only between onResume and onPause. selectEntry loads covers into
 * the shared icon cache. The action mode selection feeds onFolderItemSelected, which also serves
 * the options menu items.
 */
package com.jalmebex.ui.browse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderCache;
import com.jalmebex.folders.FolderIconDrawable;
import com.jalmebex.folders.FolderListStore;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.support.image.BitmapImage;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.support.menu.MenuPrepareCallback;
import com.jalmebex.ui.activity.MainPreference;
import com.jalmebex.ui.activity.ManageFoldersActivity;
import com.jalmebex.ui.dialog.AlertHelper;
import com.jalmebex.ui.dialog.FileChooserCallback;
import com.jalmebex.ui.dialog.FolderChooser;
import com.jalmebex.ui.view.ImageGridView;
import com.salensw.PicFolder.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The main screen: the picture folders the scans found, with their cover icons, names and counts,
 * as a grid, a gallery strip or a list; or, in explorer mode, the folders of one directory. The
 * sort type (1-6: name, date, path, each ascending then descending) and the view mode (0 grid, 1
 * gallery, 2 list, 3 explorer) are kept in the preferences.
 */
public class FolderListPage extends BaseBrowser implements MenuPrepareCallback {
    /**
     * Static and shared by all instances; it is set from the host's time format settings in every
     * onCreate.
     */
    static DateFormat timeFormat;

    /**
     * Starts as the shared cache. openDir replaces it with a list of its own, and setViewMode with
     * a mode other than 3 restores the cache.
     */
    FolderCache folderList = QuickApp.folderCache;
    ImageGridView gridView;
    final BrowserAdapter adapter = new BrowserAdapter(this);
    /**
     * Listings marked in action mode; openDir and onActionModeFinished empty it.
     */
    final HashSet<FolderListing> selection = new HashSet<FolderListing>();
    /**
     * -1 means no focus; openEntry sets it to the opened cell and openDir resets it.
     */
    int focusPos = -1;
    int sortType;
    int viewMode;
    boolean compact;
    /**
     * 3 when a tap only moves the focus.
     */
    int selectMode;
    boolean selectionOnly;
    /**
     * Set only in explorer mode; a mode other than 3 clears it.
     */
    File currentDir;
    private BitmapImage placeholder;
    private SharedPreferences prefs;

    /**
     * Shows what the scans find while the page is in front.
     */
    private final Handler scanListener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what 10 are ignored. Explorer mode never redraws here, because its
            // list is not the scanned cache.
            if (msg.what != 10 && viewMode != 3)
                refreshView(false);
        }
    };

    @Override
    public void onCreate(Intent intent) {
        timeFormat = android.text.format.DateFormat.getTimeFormat(host);
        prefs = PreferenceManager.getDefaultSharedPreferences(host);
        // Default sort type 1 is name ascending, the first entry of the sort ids.
        sortType = prefs.getInt("folder_sort", 1);
        gridView = new ImageGridView(host);
        gridView.setAdapter(adapter, QuickApp.thumbnailSize.width, QuickApp.thumbnailSize.height);
        gridView.setColors(host.textColorPrimary, host.colorBackground, host.colorActionBar);
        gridView.setBackgroundColor(host.colorBackground);
        contentView = gridView;
        title = host.getTitle();
        // -1 is not a mode, so a stored 3 still makes openDir switch modes and run applyViewMode.
        viewMode = -1;
        // A stored 3 reopens explorer mode at the first volume root, since currentDir is still
        // null here.
        setViewMode(prefs.getInt("folder_view", 0));
    }

    @Override
    public void onResume() {
        // Scans report only while the page is in front; on return, the list is sorted again.
        QuickApp.folderCache.setListener(scanListener);
        refreshView(true);
    }

    @Override
    public void onPause() {
        QuickApp.folderCache.setListener(null);
    }

    /**
     * The name a folder is shown by; a volume root has none of its own.
     */
    String displayName(String name) {
        // A volume root's empty name shows as "/".
        return name.length() > 0 ? name : File.separator;
    }

    /**
     * The icon of a folder whose pictures are not loaded.
     */
    BitmapImage placeholderImage() {
        // Built on first use and kept for the page's life.
        if (placeholder == null)
            placeholder = FolderIconDrawable.createIcon(getResources(), 1, QuickApp.thumbnailSize.width,
                    QuickApp.thumbnailSize.height, host.colorActionIcon, host.colorBackground);
        return placeholder;
    }

    /**
     * Loads the folder's cover, unless it has one: its first picture in the gallery strip, else up
     * to four of its first pictures in a square.
     */
    void selectEntry(FolderListing folder) {
        // Nothing is done when the cover is cached or the folder has no entries.
        if (QuickApp.iconCache.get(folder) != null || folder.size() == 0)
            return;
        if (viewMode == 1) {
            // Gallery mode uses the first entry's thumbnail alone as the cover.
            QuickApp.thumbnailLoader.loadThumbnail(folder.entryAt(0), true, new ThumbnailLoadCallback(this, folder));
            return;
        }
        // A folder with fewer pictures than FolderIconDrawable.slotCountFor(1) gets one slot per
        // picture.
        int slots = Math.min(folder.size(), FolderIconDrawable.slotCountFor(1));
        FolderIconDrawable icon = new FolderIconDrawable(1, QuickApp.thumbnailSize.width, QuickApp.thumbnailSize.height,
                Math.round(2 * getResources().getDisplayMetrics().density), slots, host.colorBackground, true);
        // The icon is cached before any thumbnail arrives, so a second call returns early and each
        // callback fills its own slot i.
        QuickApp.iconCache.put(folder, icon);
        for (int i = 0; i < slots; i++)
            QuickApp.thumbnailLoader.loadThumbnail(folder.entryAt(i), true, new ThumbnailResultCallback(this, icon, folder, i));
    }

    /**
     * A folder with subfolders, in explorer mode: its subfolders are listed.
     */
    void openFolder(FolderListing folder) {
        // Explorer mode handles a folder with subfolders the same way as a directory.
        openDir(folder);
    }

    /**
     * Opens the folder's pictures, zooming from its cell.
     */
    void openEntry(FolderListing folder, int index) {
        // measureItem fills the cell's rectangle. When it fails, null is passed and
        // PageHost.animate fades instead of zooming.
        focusPos = index;
        RectF cell = new RectF();
        host.showPage(ThumbnailPage.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(folder)),
                gridView.measureItem(index, cell) ? cell : null);
    }

    /**
     * Explorer mode: lists the folders of the directory, with their pictures and subfolders.
     */
    void openDir(File dir) {
        // A missing directory is created before it is listed.
        if (!dir.exists())
            dir.mkdirs();
        // The mode is switched and saved only on entering explorer mode, not on every directory
        // change.
        if (viewMode != 3) {
            viewMode = 3;
            applyViewMode();
        }
        currentDir = dir;
        FolderCache list = new FolderCache();
        // Sorting is set on the empty list before the folders are added.
        list.sort(sortType);
        // listFiles gives null for an unreadable directory, which leaves the list empty.
        File[] dirs = dir.listFiles();
        if (dirs != null) {
            for (File child : dirs) {
                // Dot names are skipped unless hidden folders are shown.
                if (child.isDirectory() && (QuickApp.mediaLoader.showHidden || !child.getName().startsWith("."))) {
                    FolderListing folder = new FolderListing(child, -1);
                    folder.subFolders = new ArrayList(16);
                    // Each child is scanned at once, on this thread, before it is added.
                    QuickApp.mediaLoader.scanFolder(folder, !QuickApp.mediaLoader.showHidden, false);
                    list.addOrUpdate(folder);
                }
            }
        }
        // The directory's list replaces the shown one; the old focus and selection referred to the
        // other list.
        folderList = list;
        focusPos = -1;
        selection.clear();
        setSubtitle(dir.getPath());
        refreshView(false);
    }

    /**
     * Scans the folders again.
     */
    void reload() {
        // Explorer mode reads the directory again. Otherwise a scan is requested, and its results
        // come back through scanListener.
        if (viewMode == 3)
            openDir(currentDir);
        else
            QuickApp.requestRefresh(true);
    }

    /**
     * Shows the list as it is now; resort sorts it first.
     */
    void refreshView(boolean resort) {
        // resort is true when the sort type or the list may have changed.
        if (resort)
            folderList.sort(sortType);
        gridView.requestLayout();
        gridView.invalidate();
    }

    void setSortType(int type) {
        sortType = type;
        // The type is saved asynchronously and applied at once.
        prefs.edit().putInt("folder_sort", type).apply();
        refreshView(true);
    }

    /**
     * 0 a grid with names below, 1 a horizontal strip with names over the covers, 2 a list with
     * counts, places and dates, 3 the list of a directory's folders.
     */
    void setViewMode(int mode) {
        if (mode == 3) {
            // Reuses the last explorer directory, or else the first volume root, so at least one
            // root must exist.
            openDir(currentDir != null ? currentDir : new File(QuickApp.volumeManager.getRoots()[0]));
            return;
        }
        // Leaving explorer mode always returns to the shared cache.
        folderList = QuickApp.folderCache;
        currentDir = null;
        setSubtitle(null);
        viewMode = mode;
        applyViewMode();
    }

    private void applyViewMode() {
        // The cover cache is cleared because a cover depends on the mode: one thumbnail in the
        // gallery strip, a square of slots otherwise.
        prefs.edit().putInt("folder_view", viewMode).apply();
        QuickApp.iconCache.clear();
        gridView.setHorizontal(viewMode == 1);
        // Text mode 3 for the grid, 1 for the gallery, and 2 for the list and explorer.
        gridView.setTextMode(viewMode == 0 ? 3 : viewMode == 1 ? 1 : 2);
        refreshView(true);
        // The options menu depends on viewMode, which picks between show in list and new folder.
        host.invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        host.setItemShowAsAction(menu.add(0, R.id.browse_mode, 0, R.string.view_mode), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        host.setItemShowAsAction(menu.add(0, R.id.sort_mode, 0, R.string.sort), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, R.id.select, 0, R.string.select);
        menu.add(0, R.id.add_folder, 0, R.string.add_folder);
        if (viewMode != 3)
            menu.add(0, R.id.add, 0, R.string.show_in_list);
        menu.add(0, R.id.open_folder, 0, R.string.open_folder);
        if (viewMode == 3)
            menu.add(0, R.id.new_folder, 0, R.string.new_folder);
        menu.add(0, R.id.settings, 0, R.string.settings);
        menu.add(0, R.id.manage_folders, 0, R.string.manage_folders);
        // The check mark follows the media loader's current showHidden.
        menu.add(0, R.id.show_hidden, 0, R.string.show_hidden).setCheckable(true).setChecked(QuickApp.mediaLoader.showHidden);
        for (int i = 0; i < menu.size(); i++)
            IconMenuItem.loadIcon(host, menu.getItem(i));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        View anchor = host.findViewById(id);
        if (id == R.id.browse_mode) {
            // This page's onPrepareMenu fills the view mode popup.
            MenuBuilder.showPopupMenu(host, anchor, this);
        } else if (id == R.id.sort_mode) {
            MenuBuilder.showPopupMenu(host, anchor, new SortMenuInitializer(this));
        } else if (id == R.id.settings) {
            host.startActivity(new Intent(host, MainPreference.class));
        } else if (id == R.id.manage_folders) {
            host.startActivity(new Intent(host, ManageFoldersActivity.class));
        } else if (id == R.id.select) {
            host.setActionModeEnabled(true);
        } else if (onFolderItemSelected(id)) {
            return true;
        } else if (id == R.id.browse_grid || id == R.id.browse_gallery || id == R.id.browse_list || id == R.id.browse_explorer) {
            // Grid 0, gallery 1, list 2, explorer 3.
            setViewMode(id == R.id.browse_grid ? 0 : id == R.id.browse_gallery ? 1 : id == R.id.browse_list ? 2 : 3);
        } else {
            // The position plus one is the sort type, 1 to 6.
            int[] sortIds = {R.id.sort_by_name_asc, R.id.sort_by_name_desc, R.id.sort_by_date_asc,
                    R.id.sort_by_date_desc, R.id.sort_by_path_asc, R.id.sort_by_path_desc};
            for (int i = 0; i < sortIds.length; i++) {
                if (sortIds[i] == id) {
                    setSortType(i + 1);
                    return true;
                }
            }
            // Unknown ids return false, so PageHost falls back to the activity's handling.
            return false;
        }
        return true;
    }

    /**
     * The view mode popup, with the current mode checked.
     */
    @Override
    public boolean onPrepareMenu(Menu menu, View anchor) {
        MenuBuilder.inflateMenu(host, R.menu.browse, menu);
        menu.setGroupCheckable(R.id.browse_mode, true, true);
        int[] ids = {R.id.browse_grid, R.id.browse_gallery, R.id.browse_list, R.id.browse_explorer};
        // ids is in view mode order, so view mode 2 checks the list item; viewMode must be 0 to 3
        // here.
        menu.findItem(ids[viewMode]).setChecked(true);
        return true;
    }

    /**
     * The operations on the selected folders.
     */
    @Override
    public boolean onCreateActionMenu(Menu menu) {
        gridView.setMultiSelect(true);
        menu.add(0, R.id.rename, 0, R.string.rename);
        menu.add(0, R.id.hide, 0, R.string.hide);
        menu.add(0, R.id.exclude, 0, R.string.exclude);
        host.setItemShowAsAction(menu.add(0, R.id.delete, 0, R.string.delete), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        for (int i = 0; i < menu.size(); i++)
            IconMenuItem.loadIcon(host, menu.getItem(i));
        return true;
    }

    /**
     * Rename takes one folder.
     */
    @Override
    protected boolean onPrepareActionMenu(Menu menu) {
        // Rename stays hidden unless exactly one folder is selected.
        host.setMenuItemVisible(menu, R.id.rename, selection.size() == 1);
        return true;
    }

    /**
     * Runs an operation of the options or the selection menu on the selected folders.
     */
    boolean onFolderItemSelected(int id) {
        // A copy taken before any branch runs, so the loops below do not see later changes to the
        // selection.
        ArrayList<FolderListing> folders = new ArrayList<FolderListing>(selection);
        if (id == android.R.id.selectAll) {
            // Select-all takes every listing of the shown list, in explorer mode the directory's.
            for (int i = 0; i < folderList.count(); i++)
                selection.add(folderList.get(i));
            host.setActionModeTitle(selection.size() + "/" + folderList.count(), false);
            gridView.invalidate();
        } else if (id == R.id.rename && folders.size() == 1) {
            AlertHelper.showTextInput(host, R.string.rename, folders.get(0).getName(), new RenameCallback(this, folders.get(0)));
        } else if (id == R.id.hide) {
            // One posted ReloadItemTask per selected folder.
            for (FolderListing folder : folders)
                handler.post(new ReloadItemTask(this, folder));
        } else if (id == R.id.exclude) {
            // Each selected folder goes to the store's include, and then the shared cache applies
            // the listing.
            for (FolderListing folder : folders) {
                FolderListStore.getInstance(host).include(folder);
                QuickApp.folderCache.applyListing(folder);
            }
            handler.post(new ExcludedTipTask(this));
        } else if (id == R.id.add) {
            // The folder picked in the chooser is posted as a new FolderListing to a PickItemTask.
            FolderChooser.show(host, 2, null, new FileChooserCallback() {
                @Override
                public void onFile(File file) {
                    handler.post(new PickItemTask(FolderListPage.this, new FolderListing(file, -1)));
                }
            });
        } else if (id == R.id.delete && !folders.isEmpty()) {
            AlertHelper.showConfirm(host, R.string.delete, getString(R.string.delete_confirm), new Runnable() {
                @Override
                public void run() {
                    // The task gets the selection as it is when the user confirms, not the earlier
                    // copy.
                    new DeleteFilesTask(FolderListPage.this, host, getString(R.string.running_wait), 1,
                            new ArrayList<FolderListing>(selection), QuickApp.mediaIndex, QuickApp.thumbnails).execute();
                }
            }, null);
        } else if (id == R.id.add_folder) {
            // The input starts with the first volume root's path.
            AlertHelper.showTextInput(host, R.string.add_folder, QuickApp.volumeManager.getRoots()[0],
                    new NewFolderCallback(this, FolderListStore.getInstance(host), new RefreshTask(this)));
        } else if (id == R.id.new_folder) {
            AlertHelper.showTextInput(host, R.string.new_folder, "", new CreateFolderCallback(this));
        } else if (id == R.id.open_folder) {
            // The chooser starts at the explorer directory, if there is one.
            FolderChooser.show(host, 2, currentDir != null ? currentDir.getPath() : null, new FileCallback(this));
        } else if (id == R.id.show_hidden) {
            setShowHidden(!QuickApp.mediaLoader.showHidden);
        } else {
            return false;
        }
        return true;
    }

    /**
     * A folder at the path could not be renamed.
     */
    void renamePath(String path) {
        showFailure(path);
    }

    /**
     * Hides a folder, marking it, or shows it again; onDone runs once that worked.
     */
    void applyFlag(FolderListing folder, boolean hide, Runnable onDone) {
        if (hide) {
            // Hiding runs a WritableCheckTask, which gets onDone; showing again takes effect at
            // once and calls onDone directly.
            new WritableCheckTask(this, host, getString(R.string.running_wait), 0, folder, QuickApp.mediaIndex,
                    folder.getPath(), onDone).execute();
        } else {
            folderList.show(folder);
            onDone.run();
        }
    }

    /**
     * Asks before a folder not in the list gets a picture, if it has none, so the scans list it.
     */
    void createPicture(FolderListing folder, Runnable onDone) {
        AlertHelper.showConfirm(host, R.string.show_in_list, getString(R.string.create_picture_confirm), onDone, null);
    }

    /**
     * Hidden folders are listed, dimmed, or left out.
     */
    void setShowHidden(boolean show) {
        // run is called directly, so ApplyFlagTask completes before the list is changed below.
        new ApplyFlagTask(this, show).run();
        if (show) {
            // The hidden folders kept their times: every folder is scanned anew.
            QuickApp.mediaLoader.reload(4, null, null);
            // Asks for a refresh after the media loader's reload.
            QuickApp.requestRefresh(true);
        } else {
            // The loop walks backward, so removing a folder never skips the next one; folders for
            // which checkFakeFolder(false) is true are dropped.
            for (int i = QuickApp.folderCache.count() - 1; i >= 0; i--) {
                if (QuickApp.folderCache.get(i).checkFakeFolder(false))
                    QuickApp.folderCache.remove(QuickApp.folderCache.get(i));
            }
        }
    }

    @Override
    public void onActionModeFinished() {
        selection.clear();
        gridView.setMultiSelect(false);
    }

    /**
     * In explorer mode Back goes up a directory until a volume root.
     */
    @Override
    public boolean onBackPressed() {
        // Goes up one directory while the current one is not a volume root; returning false keeps
        // PageHost from closing the page.
        if (viewMode == 3 && currentDir != null && !QuickApp.volumeManager.matchesPath(currentDir.getPath())) {
            openDir(currentDir.getParentFile());
            return false;
        }
        // Outside explorer mode, or at a volume root, the page closes.
        return true;
    }
}
