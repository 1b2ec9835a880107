/*
 * Shows one CommonFolder as a grid and keeps it current. onCreate reads the folder, the root flag
 * and the account from the intent, and restores the folder's packed view and sort flags from the
 * account's preferences. It then builds the grid and starts the first reload. reload fills a copy
 * of the folder on a BackgroundTasks worker and posts it to a FolderListener on the handler. A
 * mode picked in a popup is packed back into the flags, saved, and followed by another reload. The
 * selection set is shared by the action menu, select-all and share, and is emptied when action
 * mode ends.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.bean.CommonFolder;
import com.jalmebex.support.async.Task;
import com.jalmebex.support.image.BitmapImage;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.ui.dialog.AlertHelper;
import com.jalmebex.ui.util.BackgroundTasks;
import com.jalmebex.folders.FolderIconDrawable;
import com.jalmebex.ui.view.ImageGridView;
import com.salensw.PicFolder.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The files of a CommonFolder (the moments of the media index, or a folder of a documents
 * provider such as a cloud account) as a grid; a tap opens a folder in a page of its own, a picture
 * in the viewer. Its view and sort modes are kept in the preferences named by its account.
 */
public class FolderBrowser extends BaseBrowser {
    /**
     * Shared by every FolderBrowser page; loadThumbnail asks the loader only for files that are
     * missing here.
     */
    static final ThumbnailCache thumbnailCache = new ThumbnailCache(null, 64);
    /**
     * Grid scroll positions keyed by folder path, written in onPause; being static, they outlive
     * the page.
     */
    static final HashMap<String, Float> scrollPositions = new HashMap<String, Float>();

    CommonFolder folder;
    ImageGridView gridView;
    final BrowseGridCallbacks adapter = new BrowseGridCallbacks(this);
    /**
     * Files marked in action mode; select-all adds to it, share needs exactly one, and
     * onActionModeFinished empties it.
     */
    final HashSet<CommonFile> selection = new HashSet<CommonFile>();
    int sortMode, viewMode, pickMode;
    String account;
    /**
     * active follows onResume and onPause; a set pendingReload is consumed by the next onResume,
     * which reloads once.
     */
    boolean root, showNames, selectable, readOnly, active, pendingReload;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Removed from the handler in onDestroy, so a pending run cannot reach a destroyed page.
     */
    final Runnable reloadRunnable = new ModeRefreshRunnable(this);
    /**
     * Registered on the folder in onCreate and unregistered in onDestroy, with the same content
     * resolver.
     */
    final MediaObserver observer = new MediaObserver(this, handler);
    /**
     * The value BackgroundTasks.execute returned for the latest reload.
     */
    Object loadTask;
    /**
     * Built on first use by getFolderIcon and kept for the page's life.
     */
    private BitmapImage folderIcon;

    /**
     * The page's intent: the folder, whether it is a root, and the account it belongs to.
     */
    public static Intent createArgs(CommonFolder folder, boolean root, String account) {
        // The keys must match the ones onCreate reads back.
        return new Intent().putExtra("folder", folder).putExtra("root", root).putExtra("account", account);
    }

    @Override
    public void onCreate(Intent intent) {
        // onCreate needs the folder extra; without it, the flags line below throws a
        // NullPointerException.
        folder = intent.getParcelableExtra("folder");
        root = intent.getBooleanExtra("root", false);
        account = intent.getStringExtra("account");
        SharedPreferences prefs = prefs();
        // Flags saved under the folder's path win. Without them, the folder's own flags are kept,
        // or packFlags(0, 1, false) is used when those are 0. onModeItemSelected reads that
        // default as view mode 0 (grid) and sort mode 1 (date descending).
        folder.flags = prefs.getInt(folder.getPath(), folder.flags != 0 ? folder.flags : CommonFolder.packFlags(0, 1, false));
        sortMode = folder.getSortMode();
        viewMode = folder.getViewMode();
        String action = host.getIntent().getAction();
        // pickMode is 1 when the activity was started to pick or get content, otherwise 0.
        pickMode = Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action) ? 1 : 0;
        // Only account folders can be selected. An account whose name ends with the suffix below
        // is read-only, which removes the new folder item.
        selectable = account != null;
        readOnly = account != null && account.endsWith("@five00px");
        paint.setTextAlign(Paint.Align.CENTER);
        smallPaint.setTextAlign(Paint.Align.CENTER);
        gridView = new ImageGridView(host);
        gridView.setAdapter(adapter, QuickApp.thumbnailSize.width, QuickApp.thumbnailSize.height);
        gridView.setColors(host.textColorPrimary, host.colorBackground, host.colorActionBar);
        gridView.setBackgroundColor(host.colorBackground);
        // Must run before the grid becomes the content view, so the first layout already has the
        // right text mode.
        applyViewMode();
        contentView = gridView;
        title = folder.getName();
        // The observer is registered before the first reload starts, so changes made while it runs
        // are heard.
        folder.registerObserver(host.getContentResolver(), observer);
        reload(true);
        showLoading();
    }

    @Override
    public void onResume() {
        // Changes noted while the page was in the background are applied here with one non-forced
        // reload.
        active = true;
        if (pendingReload) {
            pendingReload = false;
            reload(false);
        }
    }

    @Override
    public void onPause() {
        active = false;
        // Saved under the same path key that scrollPositions uses for this folder.
        scrollPositions.put(folder.getPath(), gridView.getScrollPos());
    }

    @Override
    public void onDestroy() {
        folder.unregisterObserver(host.getContentResolver(), observer);
        // Drops a queued refresh so it cannot run after the observer is gone.
        handler.removeCallbacks(reloadRunnable);
    }

    /**
     * The settings of the account's folders, or of the device's (moments) without an account.
     */
    SharedPreferences prefs() {
        // The same file holds the per-folder flags and the root's "included" set; "local_roots"
        // stands for the device when there is no account.
        return host.getSharedPreferences(account != null ? account : "local_roots", Activity.MODE_PRIVATE);
    }

    void applyViewMode() {
        // Only view mode 2 shows names as a list; every other value gives text mode 0 and no
        // names.
        gridView.setTextMode(viewMode == 2 ? 2 : 0);
        showNames = viewMode == 2;
    }

    /**
     * Reads the folder again on a worker thread; FolderListener takes in what was read.
     */
    void reload(boolean force) {
        // The worker fills the object that folder.copy(false) returned and hands that object to
        // FolderListener, not the folder being shown.
        final CommonFolder loaded = folder.copy(false);
        final FolderListener listener = new FolderListener(this);
        // The included set is read here, on the calling thread, before the task starts; non-root
        // folders are never filtered.
        final Set<String> included = root ? prefs().getStringSet("included", null) : null;
        loadTask = BackgroundTasks.instance.execute(new Task() {
            @Override
            public Object call() {
                // The query may give no cursor; it is passed to fillFromCursor as it is and closed
                // only when present. The root filter walks backward so that removeAt never shifts
                // an entry it has yet to visit. For example, with included {"Camera"}, the entries
                // Camera (D), Screens (D) and a.jpg (I) become Camera and a.jpg.
                Cursor cursor = loaded.query(host.getContentResolver(), null);
                loaded.fillFromCursor(cursor, null);
                if (cursor != null)
                    cursor.close();
                // A root shows only the folders that its configuration includes, when it names any.
                for (int i = loaded.size() - 1; included != null && !included.isEmpty() && i >= 0; i--)
                    if (loaded.getFile(i).getType() == 'D' && !included.contains(loaded.getFile(i).getName()))
                        loaded.removeAt(i);
                return null;
            }

            @Override
            public void onDone() {
                // Posting moves onLoaded onto the handler's thread instead of the worker's.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(loaded, true);
                    }
                });
            }

            // A cancelled load never reaches the listener, so the page keeps what it showed.
            @Override
            public void onCancel() {
            }
        });
    }

    void showLoading() {
        showProgress(true);
    }

    /**
     * The count of files shows beside the title.
     */
    void updateStorage() {
        // The subtitle is the folder's file count, for example "12".
        setSubtitle(Integer.toString(folder.size()));
    }

    String loadString(int res) {
        return getString(res);
    }

    /**
     * The fast scroll popup's text for a name: its first letter.
     */
    String getSectionName(String name) {
        // An empty name comes back unchanged; "Beach.jpg" gives "B".
        return name.length() > 0 ? name.substring(0, 1) : name;
    }

    void loadThumbnail(CommonFile file) {
        // Only files with bit 1 of their extra set are loaded, and only when the cache has no
        // thumbnail for them yet.
        if ((file.getExtra() & 1) != 0 && thumbnailCache.get(file) == null)
            QuickApp.thumbnailLoader.loadThumbnail(file, true, new FileHandleCallback(this));
    }

    BitmapImage getFolderIcon() {
        // Same arguments as the list page's placeholder, so both pages draw the same folder icon.
        if (folderIcon == null)
            folderIcon = FolderIconDrawable.createIcon(getResources(), 1, QuickApp.thumbnailSize.width,
                    QuickApp.thumbnailSize.height, host.colorActionIcon, host.colorBackground);
        return folderIcon;
    }

    void updateSelection() {
        updateStorage();
        // For example, 3 of 12 files selected shows "3/12".
        if (host.isActionModeActive())
            host.setActionModeTitle(selection.size() + "/" + folder.size(), true);
    }

    /**
     * Picked: the file's uri and type are the activity's result.
     */
    void deliverResult(Uri uri, String mimeType) {
        // The result is set before finish, so the caller receives it.
        host.setResult(Activity.RESULT_OK, new Intent().setDataAndType(uri, mimeType));
        host.finish();
    }

    /**
     * The pictures of the folder in the viewer, at the tapped one.
     */
    void openViewer(boolean zoom) {
        // A copy holding only the pictures (type 'I') of the folder, in the folder's order.
        CommonFolder pictures = folder.copy(false);
        for (int i = 0; i < folder.size(); i++)
            if (folder.getFile(i).getType() == 'I')
                pictures.insert(pictures.size(), folder.getFile(i));
        // Maps the tapped position into the pictures-only list; for example, position 2 of [dir,
        // a.jpg, b.jpg] becomes 1. When indexOfFile fails, a plain list lookup is tried.
        pictures.position = pictures.indexOfFile(folder.getFile(folder.position));
        if (pictures.position < 0)
            pictures.position = pictures.getChildren().indexOf(folder.getFile(folder.position));
        // The viewer page gets the tapped file's uri as data and the pictures-only copy as its
        // folder.
        host.showPage(PicturePage.class, new Intent(Intent.ACTION_VIEW, folder.getUri(folder.position)).putExtra("folder", pictures), null);
    }

    void createFolder(String name) {
        // The task gets the folder's uri and the typed name.
        new DocumentCheckTask(this, host, getString(R.string.running_wait), 0, host.getContentResolver(), folder.getUri(), name).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        host.setItemShowAsAction(menu.add(0, R.id.sort_mode, 0, R.string.sort), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, R.id.browse_mode, 0, R.string.view_mode);
        // Only writable account folders offer new folder; the local moments never do.
        if (account != null && !readOnly)
            menu.add(0, R.id.new_folder, 0, R.string.new_folder);
        if (selectable)
            menu.add(0, R.id.select, 0, R.string.select);
        // Icons are loaded for every item added above, whichever ones were added.
        for (int i = 0; i < menu.size(); i++)
            IconMenuItem.loadIcon(host, menu.getItem(i));
        return true;
    }

    @Override
    public boolean onCreateActionMenu(Menu menu) {
        // Multi-select mode lasts from here until onActionModeFinished turns it off.
        gridView.setMultiSelect(true);
        host.setItemShowAsAction(menu.add(0, R.id.share, 0, R.string.share), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        IconMenuItem.loadIcon(host, menu.getItem(0));
        return true;
    }

    @Override
    protected boolean onPrepareActionMenu(Menu menu) {
        // Share is shown only for exactly one file; onOptionsItemSelected checks the size again
        // before sharing.
        host.setMenuItemVisible(menu, R.id.share, selection.size() == 1);
        return true;
    }

    @Override
    public void onActionModeFinished() {
        selection.clear();
        gridView.setMultiSelect(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sort_mode) {
            MenuBuilder.showPopupMenu(host, host.findViewById(id), new BrowserSortMenuCallback(this));
        } else if (id == R.id.browse_mode) {
            MenuBuilder.showPopupMenu(host, host.findViewById(id), new BrowseMenuCallback(this));
        } else if (id == R.id.new_folder) {
            AlertHelper.showTextInput(host, R.string.new_folder, "", new PathInputCallback(this));
        } else if (id == R.id.select) {
            host.setActionModeEnabled(true);
        } else if (id == android.R.id.selectAll) {
            // Select-all skips files of type 'T'; adding to the set twice is harmless.
            for (int i = 0; i < folder.size(); i++)
                if (folder.getFile(i).getType() != 'T')
                    selection.add(folder.getFile(i));
            updateSelection();
            gridView.invalidate();
        } else if (id == R.id.share && selection.size() == 1) {
            // The one selected file, which is guaranteed by the size check above.
            CommonFile file = selection.iterator().next();
            new ShareUrlTask(host, getString(R.string.running_wait), 0, file.getUri(), host, file.getName()).execute();
        } else {
            // Every other id goes to the mode popups; an id that changes nothing returns false
            // there.
            return onModeItemSelected(id);
        }
        return true;
    }

    /**
     * The sort and view popups: the mode is kept for the folder in the account's preferences.
     */
    boolean onModeItemSelected(int id) {
        // The array position plus one is the sort mode: date descending 1, name ascending 2, date
        // ascending 3, name descending 4.
        int[] sorts = { R.id.sort_by_date_desc, R.id.sort_by_name_asc, R.id.sort_by_date_asc, R.id.sort_by_name_desc };
        for (int i = 0; i < sorts.length; i++)
            if (sorts[i] == id)
                sortMode = i + 1;
        if (id == R.id.browse_grid || id == R.id.browse_list)
            viewMode = id == R.id.browse_grid ? 0 : 2;
        // Packing keeps the hidden bit. Equal flags mean the id was not a mode item, or picked the
        // mode already in use, so nothing is saved.
        int flags = CommonFolder.packFlags(viewMode, sortMode, folder.isHidden());
        if (flags == folder.flags)
            return false;
        folder.flags = flags;
        // commit writes at once, under the path key that onCreate reads.
        prefs().edit().putInt(folder.getPath(), flags).commit();
        applyViewMode();
        // The folder is read again after the mode change, without forcing.
        reload(false);
        return true;
    }

}
