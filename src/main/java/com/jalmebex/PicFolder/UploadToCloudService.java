/*
 * Uploads are queued by start intents into a persistent store. A single worker thread takes the
 * first queued item at a time and pushes it through the destination account's CloudService. Two
 * locks are used: the store's own monitor guards the list and its saving, and the service's
 * monitor guards the worker field. Status changes and progress are posted to listeners on the
 * main-thread Handler. A cancel of the running upload is signalled through the volatile cancelled
 * field, which the upload's ProgressListener polls.
 */
package com.jalmebex.PicFolder;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.util.Log;

import com.jalmebex.PicFolder.sync.NetworkUtils;
import com.jalmebex.cloud.api.CloudService;
import com.jalmebex.cloud.api.ProgressListener;
import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.ui.upload.UploadItem;
import com.jalmebex.ui.upload.UploadListActivity;
import com.jalmebex.ui.upload.UploadStore;
import com.salensw.PicFolder.R;

import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uploads files to folders of the cloud accounts, one at a time on a worker thread, through the
 * account's CloudService. The queue (UploadStore, files/uploads.bin) survives a restart: queued
 * uploads go on, failed ones wait for a retry. Statuses: 0 queued, 1 done, 2 failed, 3 running,
 * 4 cancelled; done and cancelled ones leave the list.
 */
public class UploadToCloudService extends Service {
    /**
     * The same id is used by showNotification and clearNotification, so the clear removes the one
     * shown.
     */
    static final int NOTIFICATION = 1;
    final UploadStore store = new UploadStore();
    final ArrayList<UploadTaskListener> listeners = new ArrayList<UploadTaskListener>();
    /**
     * Written on the worker thread and read through getProgress; an entry lives only while its
     * upload runs.
     */
    final HashMap<Uri, Float> progress = new HashMap<Uri, Float>();
    final Handler handler = new Handler();
    final UploadBinder binder = new UploadBinder(this);
    /**
     * Null when no worker runs; read and written only under the service's monitor.
     */
    Thread worker;
    /**
     * Volatile because cancel writes it on a caller's thread while the worker's progress callback
     * reads it.
     */
    volatile Uri cancelled;

    /**
     * The intent that has the service upload the file at src into the folder document dst.
     */
    public static Intent createUploadIntent(Uri src, Uri dst) {
        return new Intent(QuickApp.getInstance(), UploadToCloudService.class).setData(src).putExtra("output", dst);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        store.loadFrom(getFileStreamPath("uploads.bin"));
        // An upload that ran when the app stopped starts again.
        for (Object o : store)
            if (((UploadItem) o).status == 3)
                ((UploadItem) o).status = 0;
        // Resumes the queued uploads, including those just reset from running.
        startWorker();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getData() != null) {
            synchronized (store) {
                store.put(UploadItem.create(intent.getData(), (Uri) intent.getParcelableExtra("output"), 0));
                UploadStore.save(store);
            }
            tasksChanged();
            showNotification(this);
            startWorker();
        }
        // The service is not restarted after being killed; queued uploads come back from the store
        // on the next onCreate instead.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    synchronized void startWorker() {
        // At most one worker runs: a second call while one is alive, or with nothing queued, does
        // nothing.
        if (worker != null || next() == null)
            return;
        worker = new Thread("upload") {
            @Override
            public void run() {
                for (UploadItem item = next(); item != null; item = next())
                    upload(item);
                synchronized (UploadToCloudService.this) {
                    worker = null;
                }
                // Re-checking after clearing worker catches an upload queued after the last next()
                // returned null, when onStartCommand's startWorker still saw a live worker and
                // returned.
                startWorker();
            }
        };
        worker.start();
    }

    /**
     * Store order makes uploads first in, first out.
     */
    UploadItem next() {
        synchronized (store) {
            for (Object o : store)
                if (((UploadItem) o).status == 0)
                    return (UploadItem) o;
            return null;
        }
    }

    void setStatus(UploadItem item, int status) {
        synchronized (store) {
            // An item that has already left the list, for example removed by clear, is neither
            // updated nor saved.
            if (store.indexOf(item) < 0)
                return;
            item.status = status;
            store.put(item);
            UploadStore.save(store);
        }
        tasksChanged();
    }

    /**
     * Uploads the file through the service of the destination's account, its progress told on the
     * way.
     */
    void upload(final UploadItem item) {
        setStatus(item, 3);
        // Clears a cancel aimed at an earlier upload so it cannot stop this one.
        cancelled = null;
        // The second path segment is the document id, and its part before the first ':' is the
        // account: for "acc:abc", account "acc" and folder id "abc".
        String documentId = item.outputUri.getPathSegments().get(1);
        String account = documentId.substring(0, documentId.indexOf(':'));
        InputStream in = null;
        ContentProviderClient client = getContentResolver().acquireContentProviderClient(item.outputUri);
        try {
            // getLocalContentProvider returns the provider object only when it runs in this
            // process; here it is cast to CloudProvider to get the account's service.
            CloudService service = ((CloudProvider) client.getLocalContentProvider()).getService(account);
            final long size = sizeOf(item.uri);
            String name = nameOf(item.uri);
            in = getContentResolver().openInputStream(item.uri);
            String mimeType = URLConnection.guessContentTypeFromName(name);
            service.upload(documentId.substring(account.length() + 1), name, mimeType != null ? mimeType : "application/octet-stream", in,
                    new ProgressListener() {
                        @Override
                        public void onProgress(long done, long total) {
                            // Progress uses the size found beforehand: 5 MB sent of 20 MB gives
                            // 0.25, capped at 1, and an unknown size of 0 always reports 0.
                            setProgress(item.uri, size > 0 ? Math.min(1f, done / (float) size) : 0f);
                        }

                        @Override
                        public boolean isCancelled() {
                            // The CloudService polls this; when a cancel makes upload throw, the
                            // catch below records status 4.
                            return item.uri.equals(cancelled);
                        }
                    });
            setStatus(item, 1);
            // Observers of the destination folder learn that it has a new file.
            getContentResolver().notifyChange(item.outputUri, null);
        } catch (Exception e) {
            Log.w("UploadToCloudService", "upload " + item.uri, e);
            // An exception after a cancel of this Uri counts as cancelled (4); any other counts as
            // failed (2).
            setStatus(item, item.uri.equals(cancelled) ? 4 : 2);
        } finally {
            HttpUtils.close(in);
            client.release();
            progress.remove(item.uri);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Failed uploads stay in the list, so the notification remains until they are
                // cleared.
                if (!hasTasks())
                    clearNotification(UploadToCloudService.this);
            }
        });
    }

    /**
     * file Uris are measured on disk; others by the provider's SIZE column, with 0 when the
     * provider gives no row.
     */
    long sizeOf(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return new File(uri.getPath()).length();
        Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.SIZE }, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    String nameOf(Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                    return cursor.getString(0);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        // Used for file Uris and whenever the provider has no display name.
        return uri.getLastPathSegment();
    }

    void setProgress(final Uri uri, final float ratio) {
        progress.put(uri, ratio);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterating a copy lets a listener remove itself during its callback.
                for (UploadTaskListener listener : new ArrayList<UploadTaskListener>(listeners))
                    listener.onProgress(uri, ratio);
            }
        });
    }

    void tasksChanged() {
        final ArrayList items;
        synchronized (store) {
            // A snapshot taken under the lock, so listeners never see the list change under them.
            items = new ArrayList(store);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadTaskListener listener : new ArrayList<UploadTaskListener>(listeners))
                    listener.onTasksChanged(items);
            }
        });
    }

    /**
     * A queued upload leaves the list; a running one stops.
     */
    public void cancel(Uri uri) {
        synchronized (store) {
            // Found by Uri alone. A running upload only gets the flag, and the worker records it
            // as cancelled; a queued or failed one is set to 4 at once.
            int index = store.indexOf(UploadItem.create(uri, null, 0));
            if (index < 0)
                return;
            UploadItem item = (UploadItem) store.get(index);
            if (item.status == 3) {
                cancelled = uri;
                return;
            }
        }
        setStatus(UploadItem.create(uri, null, 0), 4);
    }

    public float getProgress(Uri uri) {
        Float ratio = progress.get(uri);
        return ratio != null ? ratio : 0f;
    }

    public boolean hasTasks() {
        synchronized (store) {
            return !store.isEmpty();
        }
    }

    /**
     * The failed uploads leave the list.
     */
    public void clear() {
        synchronized (store) {
            // Walking backwards keeps the indexes of items not yet visited unchanged by each
            // removal.
            for (int i = store.size() - 1; i >= 0; i--)
                if (((UploadItem) store.get(i)).status == 2)
                    store.remove(i);
            UploadStore.save(store);
        }
        tasksChanged();
    }

    public void addListener(UploadTaskListener listener) {
        listeners.add(listener);
        // The new listener gets the current list at once, on the caller's thread.
        listener.onTasksChanged(new ArrayList(store));
    }

    public void removeListener(UploadTaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * The notification of the uploads, which opens their list.
     */
    public static void showNotification(Context context) {
        NetworkUtils.showNotification(android.R.drawable.stat_sys_upload, context, context.getString(R.string.uploads), NOTIFICATION, 0,
                UploadListActivity.createIntent(), null, -1);
    }

    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION);
    }
}
