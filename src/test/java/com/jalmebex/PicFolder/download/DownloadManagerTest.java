/*
 * Tests of DownloadManager and DownloadTask against a local cloud server. One rebuilds the manager
 * from a stored record and drives its task through retry and pause. The other pauses a resumable
 * task at its first progress call and then starts it again. Listeners write into one-element
 * arrays so the anonymous classes can hand values back, and waitFor polls those arrays from the
 * test thread.
 */
package com.jalmebex.PicFolder.download;

import com.jalmebex.folders.ScanTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.CloudServer;

import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aStoredDownloadIsRestoredFailedThenRetriedOrPaused() throws Exception {
        File cloud = temp.newFolder("cloud");
        File images = new File(cloud, "recommend/images");
        images.mkdirs();
        Files.write(new File(images, "icon.png").toPath(), "icon bytes".getBytes("UTF-8"));
        CloudServer server = ScanTestSupport.cloudServer(cloud);
        File copy = new File(temp.getRoot(), "icon.png");
        DownloadRecord running = new DownloadRecord();
        running.url = server.url() + "recommend/images/icon.png";
        running.path = copy.getPath();
        // The record is stored with state 2; after the rebuild its task reports 5 instead.
        running.state = 2;
        new DownloadStore(RuntimeEnvironment.getApplication()).insert(running);
        // The app starts again: its download manager is made anew from the table.
        java.lang.reflect.Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        List tasks = DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getTasks();
        DownloadTask task = (DownloadTask) tasks.get(0);
        assertEquals(5, task.getState());
        int[] state = new int[1];
        task.setListener(new DownloadListener() {
            @Override
            public void onProgressChanged(DownloadTask task, long size) {
            }

            @Override
            public void onStateChanged(DownloadTask task, int changed) {
                state[0] = changed;
            }
        });
        // Retry downloads again until state 4, after which the copy matches the served icon.
        task.retry();
        waitFor(() -> state[0] == 4);
        assertArrayEquals(Files.readAllBytes(new File(images, "icon.png").toPath()), Files.readAllBytes(copy.toPath()));
        // Pause sets state 0 and drops the task from the very list that getTasks returned earlier.
        task.pause();
        assertEquals(0, task.getState());
        assertFalse(tasks.contains(task));
        server.stop();
    }

    @Test
    public void aDownloadPausedMidwayKeepsItsPartAndGoesOnFromItWhenStartedAgain() throws Exception {
        File cloud = temp.newFolder("cloud");
        // The seeded random bytes are compared whole against the copy at the end.
        byte[] data = new byte[100000];
        new java.util.Random(3).nextBytes(data);
        new File(cloud, "recommend/images").mkdirs();
        Files.write(new File(cloud, "recommend/images/big.bin").toPath(), data);
        CloudServer server = ScanTestSupport.cloudServer(cloud);
        File copy = new File(temp.getRoot(), "big.bin");
        DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        DownloadTask task = new DownloadTask(server.url() + "recommend/images/big.bin", copy, DownloadTask.MODE_RESUME);
        Thread[] worker = new Thread[1];
        int[] state = new int[1];
        task.setListener(new DownloadListener() {
            @Override
            public void onProgressChanged(DownloadTask task, long size) {
                // Only the first progress call pauses, and it records the thread running the
                // download.
                if (worker[0] == null) {
                    worker[0] = Thread.currentThread();
                    task.pause();
                }
            }

            @Override
            public void onStateChanged(DownloadTask task, int changed) {
                state[0] = changed;
            }
        });
        task.start();
        waitFor(() -> worker[0] != null);
        // Joining that thread, for up to 10 s, lets the pause finish before the check that the
        // target file does not exist yet.
        worker[0].join(10000);
        assertFalse(copy.exists());
        // Starting again in MODE_RESUME carries the download to state 4 with every byte matching.
        task.start();
        waitFor(() -> state[0] == 4);
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
        server.stop();
    }
}
