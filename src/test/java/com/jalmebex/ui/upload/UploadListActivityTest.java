/*
 * Robolectric tests of the upload list screen and its upload queue, run against a CloudServer
 * started fresh for each test with a Dropbox account added to it. start registers the one service
 * instance it creates as the binder for UploadToCloudService, so the activity's bind and the
 * test's direct onStartCommand calls reach the same queue. upload writes a picture and queues it
 * for the account's root folder, item and service_store read the queue through a listener, and row
 * builds list rows from the adapter. The tests cover retry, cancel and clear from the list, the
 * saved queue file, and a service restarted from that file.
 */
package com.jalmebex.ui.upload;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jalmebex.PicFolder.CloudProvider;
import com.jalmebex.PicFolder.UploadToCloudService;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.folders.ScanTestSupport;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.provider.ProviderUris;
import com.salensw.PicFolder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import stubs.CloudServer;

import static com.jalmebex.folders.ScanTestSupport.picture;
import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list of uploads, bound to the upload service, against the stand-in cloud server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadListActivityTest {

    /**
     * Holds the server's files and the foreign queue file; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    CloudServer server;
    UploadToCloudService service;
    Uri folder;
    /**
     * Pictures to upload are written here, under Robolectric's external storage.
     */
    final File pictures = new File(Environment.getExternalStorageDirectory(), "Trip");

    @Before
    public void start() throws Exception {
        server = ScanTestSupport.cloudServer(temp.newFolder("cloud"));
        String account = ScanTestSupport.addAccount(server, CloudType.DROPBOX, "dropbox", "ann");
        // Root of the added account in CloudProvider; every upload in these tests goes there.
        folder = ProviderUris.buildDocumentUri(CloudProvider.AUTHORITY, account + ":/");
        service = Robolectric.buildService(UploadToCloudService.class).create().get();
        // Without this the activity's bindService would get no binder, so it has to happen before
        // any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploadToCloudService.class), service.onBind(null));
    }

    @After
    public void stop() {
        // Frees the server's port.
        server.stop();
    }

    Uri upload(String name) throws Exception {
        Uri uri = Uri.fromFile(picture(pictures, name, 0xFF00FF00, 1000));
        // Called directly, because Robolectric only records started services and runs none of
        // them.
        service.onStartCommand(UploadToCloudService.createUploadIntent(uri, folder), 0, 0);
        return uri;
    }

    static UploadItem item(UploadToCloudService service, int index) {
        // Copies the tasks as reported by the time addListener returns and takes one; an index
        // past the end throws, which waitFor has to outlast.
        return (UploadItem) new java.util.ArrayList(service_store(service)).get(index);
    }

    static java.util.List service_store(UploadToCloudService service) {
        java.util.ArrayList items = new java.util.ArrayList();
        service.addListener(new com.jalmebex.PicFolder.UploadTaskListener() {
            @Override
            public void onProgress(Uri uri, float progress) {
            }

            @Override
            public void onTasksChanged(java.util.List list) {
                items.addAll(list);
            }
        });
        return items;
    }

    static View row(UploadListActivity list, int position) {
        // A null convertView gives a freshly built row on each call, so a row taken before a
        // change does not show that change.
        return list.listView.getAdapter().getView(position, null, list.listView);
    }

    @Test
    public void aFailedUploadIsRetriedAQueuedOneCancelledAndTheFailedOnesCleared() throws Exception {
        // From here the server answers each upload with 507.
        server.refuseUploads = true;
        upload("a.jpg");
        // Waits on the service alone, before the list exists, so the list opens on a task that has
        // already failed.
        waitFor(() -> item(service, 0).status == 2);
        UploadListActivity list = Robolectric.buildActivity(UploadListActivity.class, UploadListActivity.createIntent()).setup().get();
        waitFor(() -> list.listView.getAdapter().getCount() == 1);
        View failed = row(list, 0);
        assertEquals(list.warningColor, ((TextView) failed.findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(View.GONE, failed.findViewById(R.id.cancel).getVisibility());

        server.refuseUploads = false;
        failed.findViewById(R.id.retry).performClick();
        // The list's bind comes first, then the retry.
        Intent retried = shadowOf(list).getNextStartedService();
        // Started intents without data, such as the bind's, are skipped until the retry that
        // carries the picture Uri.
        while (retried.getData() == null)
            retried = shadowOf(list).getNextStartedService();
        service.onStartCommand(retried, 0, 0);
        waitFor(() -> !service.hasTasks() && list.listView.getAdapter().getCount() == 0);
        assertTrue(new File(server.folder("dropbox"), "a.jpg").exists());
        assertEquals(View.VISIBLE, list.listView.getEmptyView().getVisibility());

        // Each upload request now waits at the server, so b stays in flight while c waits queued
        // behind it.
        server.hold = new CountDownLatch(1);
        upload("b.jpg");
        upload("c.jpg");
        // The first row reaching status 3 shows that b is the one held at the server.
        waitFor(() -> list.listView.getAdapter().getCount() == 2 && ((UploadItem) list.listView.getAdapter().getItem(0)).status == 3);
        View queued = row(list, 1);
        assertEquals(View.VISIBLE, queued.findViewById(R.id.cancel).getVisibility());
        queued.findViewById(R.id.cancel).performClick();
        // Releases b; c was cancelled before its turn, so it never reaches the server.
        server.hold.countDown();
        waitFor(() -> !service.hasTasks());
        assertTrue(new File(server.folder("dropbox"), "b.jpg").exists());
        assertFalse(new File(server.folder("dropbox"), "c.jpg").exists());

        server.refuseUploads = true;
        upload("d.jpg");
        waitFor(() -> list.listView.getAdapter().getCount() == 1 && ((UploadItem) list.listView.getAdapter().getItem(0)).status == 2);
        // A bare View with the clear id is wrapped as the selected menu item.
        View clear = new View(list);
        clear.setId(R.id.clear);
        list.onOptionsItemSelected(IconMenuItem.fromView(clear));
        assertFalse(service.hasTasks());
        // With the failed task cleared nothing is left, and the list closes.
        assertTrue(list.isFinishing());
    }

    @Test
    public void theQueueFileKeepsEachUploadsUrisAndStatusAndDropsTheEndedOnes() throws Exception {
        UploadStore store = new UploadStore();
        Uri a = Uri.parse("file:///sdcard/a.jpg"), b = Uri.parse("file:///sdcard/b.jpg");
        // Statuses 0, 2 and 1; only the first two are read back, and in this order.
        store.put(UploadItem.create(a, folder, 0));
        store.put(UploadItem.create(b, folder, 2));
        store.put(UploadItem.create(Uri.parse("file:///sdcard/c.jpg"), folder, 1));
        // Writes the app's uploads.bin file, which is read back below by its path.
        UploadStore.save(store);
        UploadStore read = new UploadStore();
        assertTrue(read.loadFrom(RuntimeEnvironment.getApplication().getFileStreamPath("uploads.bin")));
        assertEquals(2, read.size());
        assertEquals(folder, ((UploadItem) read.get(0)).outputUri);
        assertEquals(2, ((UploadItem) read.get(1)).status);
        // Putting b again with status 4 replaces its entry and drops it, so the size goes from 2
        // to 1.
        read.put(UploadItem.create(b, folder, 4));
        assertEquals(1, read.size());
        // Another list's file reads as empty.
        File other = temp.newFile();
        // A list saved under the name Other; loadFrom refuses it and also empties read, which
        // still held one item.
        new com.jalmebex.support.io.PersistentList() {
            public String getName() {
                return "Other";
            }

            public Object readElement(java.io.DataInputStream is) {
                return null;
            }

            public void writeElement(java.io.DataOutputStream os, Object object) {
            }
        }.saveTo(other);
        assertFalse(read.loadFrom(other));
        assertEquals(0, read.size());
    }

    @Test
    public void afterARestartTheQueuedUploadRunsAndTheFailedOneWaits() throws Exception {
        UploadStore store = new UploadStore();
        Uri queued = Uri.fromFile(picture(pictures, "e.jpg", 0xFF0000FF, 1000));
        // The saved queue: e with status 3, f with status 2.
        store.put(UploadItem.create(queued, folder, 3));
        store.put(UploadItem.create(Uri.fromFile(picture(pictures, "f.jpg", 0xFF0000FF, 1000)), folder, 2));
        UploadStore.save(store);
        // A second service that reads the saved queue on create, with no start intent.
        UploadToCloudService restarted = Robolectric.buildService(UploadToCloudService.class).create().get();
        // e is uploaded, and one task, f, remains with its status unchanged.
        waitFor(() -> new File(server.folder("dropbox"), "e.jpg").exists() && service_store(restarted).size() == 1);
        assertEquals(2, item(restarted, 0).status);
        assertFalse(new File(server.folder("dropbox"), "f.jpg").exists());
    }
}
