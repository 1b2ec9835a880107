/*
 * Wraps a ContentResolver over the MediaStore picture and video tables, and uriFor picks the table
 * by type 'I' or 'V'. Every query and change catches RuntimeException and falls back to false,
 * null, zero or nothing, so provider failures never reach callers. begin caches a folder's row ids
 * by path, so the removeFile calls that follow it can delete by id. addFile, addFiles and
 * updateNames insert rows directly, while scanFiles and refresh hand paths to the system media
 * scanner instead.
 */
package com.jalmebex.folders;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.file.FileTypes;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the system's media index (MediaStore) in step with the app's file operations: rows of
 * files removed, added, renamed or hidden, and its counts.
 */
public class MediaStoreHelper {
    private final ContentResolver resolver;
    /**
     * The row ids of the files of the folder begun, by path.
     */
    private final HashMap<String, Long> ids = new HashMap<String, Long>();

    public MediaStoreHelper(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The index of pictures ('I') or of videos.
     */
    public static Uri uriFor(char type) {
        return type == 'I' ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * The folder the next files are in: its rows are looked up once, so each file's row is then
     * removed by its id.
     */
    public void begin(String dir) {
        // Ids of an earlier folder are dropped, so a cached path always belongs to the folder most
        // recently begun.
        ids.clear();
        // The pattern dir/% matches files at any depth under dir: for /sdcard/DCIM it matches
        // /sdcard/DCIM/a.jpg and also /sdcard/DCIM/x/b.jpg.
        String[] args = {dir + File.separator + "%"};
        // Ids from both tables share one map keyed by path, so removeFile builds the row uri from
        // the type it is given, not from the table the id came from.
        for (char type : new char[] {'I', 'V'}) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uriFor(type), new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                        MediaStore.MediaColumns.DATA + " LIKE ?", args, null);
                // Column 1 is DATA (the path) and column 0 is _ID, in the order of the projection
                // above.
                while (cursor != null && cursor.moveToNext())
                    ids.put(cursor.getString(1), cursor.getLong(0));
            } catch (RuntimeException e) {
                // no index: rows are then found by path
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * Drops the file's row; notify tells the index's observers.
     */
    public boolean removeFile(String path, char type, boolean notify) {
        try {
            // The id is removed rather than read, so each cached id is used once; a path not
            // cached since begin falls back to a delete that matches DATA exactly.
            Long id = ids.remove(path);
            int count = id != null ? resolver.delete(ContentUris.withAppendedId(uriFor(type), id), null, null)
                    : resolver.delete(uriFor(type), MediaStore.MediaColumns.DATA + "=?", new String[] {path});
            // updateNames passes false for each row it drops.
            if (notify)
                resolver.notifyChange(uriFor(type), null);
            // delete returns the number of rows removed, so the result is false both when no row
            // matched and when the provider failed.
            return count > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Adds a row for the picture or video at the path.
     */
    public void addFile(String path) {
        // typeFromName gives 0 for names that are neither picture nor video; such files get no
        // row.
        char type = FileTypes.typeFromName(path);
        if (type == 0)
            return;
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // lastModified is in milliseconds and DATE_MODIFIED in seconds: 12345 ms is stored as 12.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        try {
            resolver.insert(uriFor(type), values);
        } catch (RuntimeException e) {
            // the index refuses it; the next media scan adds it
        }
    }

    public void addFiles(String dir, List<String> names) {
        for (String name : names)
            addFile(new File(dir, name).getPath());
    }

    /**
     * After files of the folder were renamed: the rows of files gone go, the new names get rows.
     */
    public void updateNames(String dir, List<String> names) {
        // One cursor variable serves both tables; after each table it is closed and set to null,
        // so the finally block only closes a cursor that an exception left open.
        Cursor cursor = null;
        try {
            for (char type : new char[] {'I', 'V'}) {
                cursor = resolver.query(uriFor(type), new String[] {MediaStore.MediaColumns.DATA},
                        MediaStore.MediaColumns.DATA + " LIKE ?", new String[] {dir + File.separator + "%"}, null);
                while (cursor != null && cursor.moveToNext()) {
                    // A row whose file no longer exists is a name that the rename replaced;
                    // removeFile then finds it by path unless begin cached its id.
                    if (!new File(cursor.getString(0)).exists())
                        removeFile(cursor.getString(0), type, false);
                }
                if (cursor != null)
                    cursor.close();
                cursor = null;
            }
        } catch (RuntimeException e) {
            // no index
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // New names are inserted even when the queries above failed, and addFile skips names that
        // are not media.
        addFiles(dir, names);
    }

    /**
     * The id of the file's row, or null when it has none.
     */
    public Integer findId(String path, char type) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uriFor(type), new String[] {MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null);
            // The row id is read with getInt, so it is narrowed to int.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The first of the columns of the row, as a time; null when there is none.
     */
    public Long queryTaken(Uri uri, String[] columns, String where) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, columns, where, null, null);
            // The isNull check keeps an empty column from coming back as 0.
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public int update(Uri uri, ContentValues values, String where, String[] args) {
        try {
            return resolver.update(uri, values, where, args);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The picture's rotation, in degrees, as the index shows it.
     */
    public void putSortIndex(String path, int rotation) {
        ContentValues values = new ContentValues();
        // Only the picture table carries ORIENTATION, so the row is matched in the 'I' table by
        // its exact path.
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, rotation);
        update(uriFor('I'), values, MediaStore.MediaColumns.DATA + "=?", new String[] {path});
    }

    /**
     * Drops the rows of the files in the folder and under it, so the index shows none of them.
     * False when the index could not be changed.
     */
    public boolean hideFolder(String dir) {
        String[] args = {dir + File.separator + "%"};
        try {
            // The two deletes run in order; if the first one throws, the second never runs and the
            // result is false.
            resolver.delete(uriFor('I'), MediaStore.MediaColumns.DATA + " LIKE ?", args);
            resolver.delete(uriFor('V'), MediaStore.MediaColumns.DATA + " LIKE ?", args);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Whether the system's media scanner is at work on the storage.
     */
    public boolean isBusy() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.getMediaScannerUri(), new String[] {MediaStore.MEDIA_SCANNER_VOLUME}, null, null, null);
            // The scanner uri returns a row naming the volume being scanned; only a scan of
            // "external" counts as busy, and no row means the scanner is idle.
            return cursor != null && cursor.moveToFirst() && "external".equals(cursor.getString(0));
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * How many pictures and videos the index holds right in the folder.
     */
    public int countFiles(String dir) {
        // The second pattern matches paths with one more separator, which are files in subfolders,
        // so NOT LIKE keeps direct children only: for /a, /a/x.jpg counts and /a/b/y.jpg does not.
        String[] args = {dir + File.separator + "%", dir + File.separator + "%" + File.separator + "%"};
        String where = MediaStore.MediaColumns.DATA + " LIKE ? AND " + MediaStore.MediaColumns.DATA + " NOT LIKE ?";
        return count(uriFor('I'), where, args) + count(uriFor('V'), where, args);
    }

    private int count(Uri uri, String where, String[] args) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns._ID}, where, args, null);
            // Only the number of matched rows is used, so the projection asks for _ID alone.
            return cursor != null ? cursor.getCount() : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Has the system's media scanner read the folder's files.
     */
    public void scanFiles(String dir, List<String> names) {
        String[] paths = new String[names.size()];
        for (int i = 0; i < paths.length; i++)
            paths[i] = new File(dir, names.get(i)).getPath();
        // With null MIME types the scanner infers each file's type from its name, and a null
        // callback means no result is reported back.
        MediaScannerConnection.scanFile(QuickApp.getInstance(), paths, null, null);
    }

    /**
     * Has the media scanner read the pictures and videos of the folder again.
     */
    public void refresh(String dir) {
        // list returns null for a missing or unreadable folder, and the loop condition then leaves
        // the scan list empty.
        String[] names = new File(dir).list();
        List<String> media = new java.util.ArrayList<String>();
        for (int i = 0; names != null && i < names.length; i++)
            if (com.jalmebex.support.file.FileTypes.typeFromName(names[i]) != 0)
                media.add(names[i]);
        scanFiles(dir, media);
    }
}
