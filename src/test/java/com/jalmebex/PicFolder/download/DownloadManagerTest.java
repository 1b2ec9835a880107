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
        task.retry();
        waitFor(() -> state[0] == 4);
        assertArrayEquals(Files.readAllBytes(new File(images, "icon.png").toPath()), Files.readAllBytes(copy.toPath()));
        task.pause();
        assertEquals(0, task.getState());
        assertFalse(tasks.contains(task));
        server.stop();
    }

}
