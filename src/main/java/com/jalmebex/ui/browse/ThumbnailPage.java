/*
 * Shows one folder's pictures and videos as a grid of thumbnails and runs operations on a
 * selection of them. onCreate finds the FolderListing in the folder cache or makes one, takes its
 * sort order and taken-date setting, and loads it. Every load restores the scroll position kept
 * for that path, and onPause saves it. A tap opens PicturePage, or in pick mode returns the file
 * to the starter. The selection is filled through the action mode, and onTaskDone clears it after
 * each operation, as the end of the action mode does.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SimpleAdapter;

import com.jalmebex.PicFolder.CloudProvider;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.PicFolder.UploadToCloudService;
import com.jalmebex.bean.DocumentRoot;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.support.provider.ProviderUris;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.activity.ShareActions;
import com.jalmebex.ui.dialog.AlertHelper;
import com.jalmebex.ui.view.ImageGridView;
import com.salensw.PicFolder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The pictures and videos of one folder, as a grid of thumbnails, and the operations on them. The
 * folder is the intent's data, or the folder of the picture that is. Started to pick (PICK or
 * GET_CONTENT), a tap returns the file.
 */
public class ThumbnailPage extends BaseBrowser {
    /**
     * The tokens of a name pattern: year, month, day, hour, minute, second.
     */
    static final String[] NAME_TOKENS = {"%Y", "%M", "%D", "%h", "%m", "%s"};
    /**
     * Where each folder was scrolled to, while the app runs.
     */
    static final HashMap<String, Float> scrollPositions = new HashMap<String, Float>();

    /**
     * Taken from the folder cache when it is there; removals and sort changes are written back
     * with folderCache.update or saveMode.
     */
    FolderListing folder;
    ImageGridView listView;
    final FolderViewAdapter adapter = new FolderViewAdapter(this);
    /**
     * A set, so selecting an entry twice keeps it once; operations get copies of it.
     */
    final HashSet<FolderItem> selected = new HashSet<FolderItem>();
    /**
     * 1 date, newest first; 2 name; 3 date, oldest first; 4 name, backwards.
     */
    int sortType;
    /**
     * 2 labels every thumbnail with its name, else only videos.
     */
    int labelMode;
    /**
     * Not 0 when the starter picks a file.
     */
    int pickMode;
    /**
     * Packed into the folder's flags with the sort type; it starts from folder.hasPreview() and
     * flips with the taken-date sort item.
     */
    boolean showTaken;

    @Override
    public void onCreate(Intent intent) {
        // The folder, or the folder of the picture.
        File dir = new File(intent.getData().getPath());
        // A picture's Uri opens the folder that holds it.
        if (!dir.isDirectory())
            dir = dir.getParentFile();
        folder = QuickApp.folderCache.find(host, Uri.fromFile(dir));
        if (folder == null)
            folder = new FolderListing(dir, -1);
        // Flags of 0 are read as "no mode yet", and the resolver supplies the saved one.
        if (folder.flags == 0)
            folder.flags = QuickApp.mediaLoader.flagResolver.modeOf(folder);
        sortType = folder.getSortType();
        showTaken = folder.hasPreview();
        String action = host.getIntent().getAction();
        // 1 for PICK or GET_CONTENT; any other action browses.
        pickMode = Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action) ? 1 : 0;
        listView = new ImageGridView(host);
        // Every cell has the size of QuickApp.thumbnailSize.
        listView.setAdapter(adapter, QuickApp.thumbnailSize.width, QuickApp.thumbnailSize.height);
        listView.setColors(host.textColorPrimary, host.colorBackground, host.colorActionBar);
        listView.setBackgroundColor(host.colorBackground);
        contentView = listView;
        title = folder.getName();
        loadFolder(folder, true, null);
    }

    @Override
    public void onResume() {
        // Posted rather than run, so ResumeTask runs after onResume returns.
        handler.post(new ResumeTask(this));
    }

    @Override
    public void onPause() {
        // Kept per path in a static map, so each folder reopens where it was left for as long as
        // the process lives.
        scrollPositions.put(folder.getPath(), listView.getScrollPos());
    }

    /**
     * Back from elsewhere: a folder changed meanwhile is read again.
     */
    void resume() {
        // The reload is only posted; updateView shows the count as it is now.
        if (folder.isModified())
            handler.post(new ReloadFolderTask(this));
        updateView();
    }

    /**
     * Reads the folder's files off the main thread, then shows them where the folder was scrolled
     * to; after, if any, runs then.
     */
    void loadFolder(FolderListing listing, boolean reread, Runnable after) {
        if (reread) {
            // A folder never left has no saved position, and ScrollRestoreTask then gets null.
            refresh(listing, new ScrollRestoreTask(this, scrollPositions.get(listing.getPath())));
        } else {
            handler.post(new ScrollRestoreTask(this, scrollPositions.get(listing.getPath())));
        }
        // Posted after the restore task in the no-reread case, so it runs after it; both run in
        // the order they were posted.
        if (after != null)
            handler.post(after);
    }

    /**
     * The folder's files as they are now, in their sort order.
     */
    void refreshView() {
        // Sorting changes the order, so the grid lays out again as well as redrawing.
        folder.sort();
        listView.requestLayout();
        listView.invalidate();
    }

    /**
     * The count of files shows beside the title.
     */
    void updateView() {
        // The subtitle is the file count, e.g. "20".
        setSubtitle(Integer.toString(folder.size()));
        listView.invalidate();
    }

    void refreshList() {
        loadFolder(folder, true, null);
    }

    void setBusy(boolean busy) {
        showProgress(busy);
    }

    /**
     * The fast scroll popup's text for a name: its first letter.
     */
    String formatLabel(String name) {
        // An empty name is returned as it is, since substring(0, 1) would throw on it.
        return name.length() > 0 ? name.substring(0, 1) : name;
    }

    void loadThumbnail(FolderItem item) {
        QuickApp.thumbnailLoader.loadThumbnail(item, true, new ItemLoadCallback(this));
    }

    void updateSelection() {
        // Selected over total, e.g. "3/20".
        host.setActionModeTitle(selected.size() + "/" + folder.size(), true);
    }

    /**
     * An operation on the selected files ended.
     */
    void onTaskDone() {
        // The selection is cleared even when the operation failed for some files.
        selected.clear();
        if (host.isActionModeActive())
            host.setActionModeEnabled(false);
        listView.requestLayout();
        updateView();
    }

    void removeItems(Collection<FolderItem> items) {
        // Thumbnails are dropped per item, and the cache gets the shortened listing; an emptied
        // folder goes on to checkEmpty.
        folder.removeEntries(items);
        for (FolderItem item : items)
            QuickApp.thumbnails.remove(item);
        QuickApp.folderCache.update(folder, true);
        if (folder.size() == 0)
            checkEmpty(folder.getPath());
    }

    /**
     * The folder has no file left to show: it leaves the folder list, and the page closes.
     */
    void removeFolder(String path) {
        QuickApp.folderCache.remove(new FolderListing(path, 0));
        goBack();
    }

    /**
     * Renames the selected files by the pattern and their taken dates; a pattern without any of
     * the NAME_TOKENS would give them all one name, and is refused.
     */
    boolean applyNameFormat(String format) {
        // contains() is case-sensitive: "IMG_%Y%M%D" passes, but "%y" or "holiday" is refused.
        boolean hasToken = false;
        for (String token : NAME_TOKENS)
            hasToken |= format.contains(token);
        if (!hasToken) {
            AlertHelper.showAlert(host, R.string.rename_by_date, getString(R.string.name_format_invalid));
            return false;
        }
        // The task gets a copy of the selection, so onTaskDone clearing it later does not change
        // what is renamed.
        new RenameFilesTask(this, host, getString(R.string.running_wait), 1, format, new HashSet<FolderItem>(selected),
                QuickApp.thumbnails, new ArrayList()).execute();
        return true;
    }

    /**
     * Picked: the file's Uri and type are the activity's result.
     */
    void openItem(Uri uri, String name) {
        Intent result = new Intent();
        result.setDataAndType(uri, host.getContentResolver().getType(uri) != null ? host.getContentResolver().getType(uri)
                : "image/*");
        result.putExtra(Intent.EXTRA_TITLE, name);
        host.setResult(Activity.RESULT_OK, result);
        host.finish();
    }

    /**
     * Shows the picture full screen, zooming from its cell.
     */
    void openItem(Uri uri, String name, boolean zoom) {
        // Which picture is shown is recorded by name; without a measurable cell, the page opens
        // with a null cell.
        folder.selectedIndex = folder.indexOfName(new File(uri.getPath()).getName());
        RectF cell = new RectF();
        host.showPage(PicturePage.class, new Intent(Intent.ACTION_VIEW, uri),
                listView.measureItem(folder.selectedIndex, cell) ? cell : null);
    }

    /**
     * The crop asked by the picker came back: it is the activity's result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with RESULT_OK is passed on; a cancelled crop leaves the page open.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            host.setResult(Activity.RESULT_OK, data);
            host.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        host.setItemShowAsAction(menu.add(0, R.id.sort_mode, 0, R.string.sort), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, R.id.select, 0, R.string.select);
        menu.add(0, R.id.exclude, 0, R.string.exclude);
        for (int i = 0; i < menu.size(); i++)
            IconMenuItem.loadIcon(host, menu.getItem(i));
        return true;
    }

    @Override
    public boolean onCreateActionMenu(Menu menu) {
        // Multi-select goes on as the action menu is built; onActionModeFinished turns it off.
        listView.setMultiSelect(true);
        host.setItemShowAsAction(menu.add(0, R.id.share, 0, R.string.share), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        host.setItemShowAsAction(menu.add(0, R.id.delete, 0, R.string.delete), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, R.id.rotate, 0, R.string.rotate);
        menu.add(0, R.id.rename, 0, R.string.rename);
        menu.add(0, R.id.rename_by_date, 0, R.string.rename_by_date);
        menu.add(0, R.id.sync_time, 0, R.string.sync_time);
        menu.add(0, R.id.hide, 0, R.string.hide);
        menu.add(0, R.id.copy, 0, R.string.copy);
        menu.add(0, R.id.move, 0, R.string.move);
        menu.add(0, R.id.upload, 0, R.string.upload);
        for (int i = 0; i < menu.size(); i++)
            IconMenuItem.loadIcon(host, menu.getItem(i));
        return true;
    }

    @Override
    protected boolean onPrepareActionMenu(Menu menu) {
        // Rename is offered only with exactly one file selected.
        host.setMenuItemVisible(menu, R.id.rename, selected.size() == 1);
        return true;
    }

    @Override
    public void onActionModeFinished() {
        selected.clear();
        listView.setMultiSelect(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A copy taken before any branch, so the operations below use the selection as it was when
        // the item was tapped.
        ArrayList<FolderItem> items = new ArrayList<FolderItem>(selected);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
        if (id == R.id.sort_mode) {
            MenuBuilder.showPopupMenu(host, host.findViewById(id), new SortMenuCallback(this));
        } else if (id == R.id.select) {
            host.setActionModeEnabled(true);
        } else if (id == android.R.id.selectAll) {
            for (int i = 0; i < folder.size(); i++)
                selected.add(folder.entryAt(i));
            updateSelection();
            listView.invalidate();
        } else if (id == R.id.exclude) {
            AlertHelper.showTextInput(host, R.string.exclude, folder.getPath(), new ExcludeFolderCallback(this));
        } else if (items.isEmpty()) {
            return onSortItemSelected(id);
        } else if (id == R.id.rename && items.size() == 1) {
            FolderItem file = items.get(0);
            AlertHelper.showTextInput(host, R.string.rename, StringParser.getLabel(file.name),
                    new FileRenameCallback(this, file.name, folder, folder.indexOfName(file.name), new FolderPositionListener(this)));
        } else if (id == R.id.rename_by_date) {
            // The last pattern used, or "%Y%M%D_%h%m%s" the first time.
            AlertHelper.showTextInput(host, R.string.rename_by_date, prefs.getString("name_format", "%Y%M%D_%h%m%s"),
                    new NameFormatCallback(this, prefs));
        } else if (id == R.id.sync_time) {
            new TimestampSyncTask(this, host, getString(R.string.running_wait), 1, items, QuickApp.mediaIndex,
                    new String[] {MediaStore.Video.VideoColumns.DATE_TAKEN}).execute();
        } else if (id == R.id.hide) {
            new HideFilesTask(this, host, getString(R.string.running_wait), 1, new HashSet<FolderItem>(items), QuickApp.mediaIndex,
                    QuickApp.thumbnails, new ArrayList()).execute();
        } else if (id == R.id.rotate) {
            new UpdateSortIndexTask(this, host, getString(R.string.running_wait), 1, new HashSet<FolderItem>(items), 90).execute();
        } else if (id == R.id.copy || id == R.id.move) {
            // Busy is shown before the transfer starts; FolderEventCallback is handed the end.
            setBusy(true);
            new FileTransfer(this, folder, items, id == R.id.copy, new FolderEventCallback(this)).start();
        } else if (id == R.id.share) {
            share(items);
        } else if (id == R.id.upload) {
            chooseUploadTarget(items);
        } else if (id == R.id.delete) {
            AlertHelper.showConfirm(host, R.string.delete, getString(R.string.delete_files_confirm), new Runnable() {
                @Override
                public void run() {
                    // This reads selected when the confirmation is given, not the copy made when
                    // the menu item was tapped.
                    deleteFiles(new ArrayList<FolderItem>(selected));
                }
            }, null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The sort popup: the four orders, and sorting by the taken date rather than the file's.
     */
    boolean onSortItemSelected(int id) {
        // A position in ids plus 1 is the sortType: sort_by_name_asc at index 1 gives 2.
        int[] ids = {R.id.sort_by_date_desc, R.id.sort_by_name_asc, R.id.sort_by_date_asc, R.id.sort_by_name_desc};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id)
                sortType = i + 1;
        }
        // The taken-date item always saves and reloads; any other id whose sortType matches the
        // folder's returns false without saving.
        if (id == R.id.sort_by_taken_date)
            showTaken = !showTaken;
        else if (sortType == folder.getSortType())
            return false;
        // Layout, sort type and taken flag are packed together, then saved for this folder.
        folder.flags = FolderListing.packFlags(folder.getLayout(), sortType, showTaken);
        QuickApp.mediaLoader.flagResolver.saveMode(folder);
        // The taken dates are read as the folder is read again.
        loadFolder(folder, true, null);
        return true;
    }

    /**
     * Asks for the cloud account to upload the files to, then has the upload service take each.
     */
    void chooseUploadTarget(final ArrayList<FolderItem> items) {
        // Columns are read by position: 1 the root's document id, 2 its title, 3 its summary, 4
        // its icon.
        Cursor cursor = host.getContentResolver().query(ProviderUris.buildRootsUri(CloudProvider.AUTHORITY), DocumentRoot.PROJECTION,
                null, null, null);
        final ArrayList<String> folders = new ArrayList<String>();
        ArrayList<HashMap<String, Object>> names = new ArrayList<HashMap<String, Object>>();
        // A null cursor is treated as no accounts.
        while (cursor != null && cursor.moveToNext()) {
            folders.add(cursor.getString(1));
            HashMap<String, Object> name = new HashMap<String, Object>();
            name.put("title", cursor.getString(2));
            name.put("summary", cursor.getString(3));
            name.put("icon", cursor.getInt(4));
            names.add(name);
        }
        if (cursor != null)
            cursor.close();
        if (names.isEmpty()) {
            AlertHelper.showAlert(host, R.string.upload, getString(R.string.no_cloud_account));
            return;
        }
        // Each account reads as the roots screen shows it: its service's icon and title over its user.
        AlertHelper.createListDialog(host, 0, R.string.upload_to, new SimpleAdapter(host, names, R.layout.folder_item,
                new String[] { "title", "summary", "icon" }, new int[] { R.id.title, R.id.summary, R.id.icon }),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes folders in the order the rows were read, matching names; one
                // service start is made per file, and the selection is cleared once all have been
                // started.
                for (FolderItem item : items)
                    host.startService(UploadToCloudService.createUploadIntent(Uri.fromFile(new File(item.getPath())),
                            ProviderUris.buildDocumentUri(CloudProvider.AUTHORITY, folders.get(which))));
                onTaskDone();
            }
        }).show();
    }

    /**
     * Shares one file as a stream, several as a list of streams, with the app chosen.
     */
    void share(ArrayList<FolderItem> items) {
        Intent intent = new Intent(items.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(items.size() == 1 && items.get(0).type == 'V' ? "video/*" : "image/*");
        if (items.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(folder, items.get(0).name)));
        } else {
            ArrayList<String> paths = new ArrayList<String>();
            for (FolderItem item : items)
                paths.add(item.getPath());
            // Several files go as path strings under "multiple_files", not as EXTRA_STREAM.
            intent.putStringArrayListExtra("multiple_files", paths);
        }
        ShareActions.chooseTarget(host, intent, new ShareIntentHandler(this));
    }

    /**
     * Deletes the files, their rows in the media index and their thumbnails.
     */
    void deleteFiles(ArrayList<FolderItem> items) {
        ArrayList<FolderItem> deleted = new ArrayList<FolderItem>();
        for (FolderItem item : items) {
            // A file that fails to delete stays in the folder, in the index and in the list.
            if (new File(folder, item.name).delete()) {
                QuickApp.mediaIndex.removeFile(item.getPath(), item.type, false);
                deleted.add(item);
            }
        }
        // Only the deleted files leave the listing: with 5 selected and 4 deleted, 4 are removed,
        // the failure alert shows, and the selection is still cleared.
        removeItems(deleted);
        if (deleted.size() < items.size())
            showFailure(folder.getPath());
        onTaskDone();
    }
}
