/*
 * Robolectric tests of the app download path behind the shortcut screen's grid. Setup serves a
 * 40000-byte random file and a folder-7 listing that links one app to it. open builds the screen
 * and waits for the grid, and tapIcon clicks the icon and then runs any DownloadService start the
 * click asked for. The tests check the progress bar, the notification and the installer intent,
 * the resume from a saved offset after a cut connection, and MultiThreadDownloader's split of the
 * file into ranged blocks whose rows move between ImageStore tables.
 */
package com.jalmebex.PicFolder.database;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalmebex.PicFolder.gallery.Constants;
import com.jalmebex.PicFolder.gallery.ShortcutActivity;
import com.jalmebex.PicFolder.sync.DownloadService;
import com.jalmebex.PicFolder.sync.cache.AppState;
import com.jalmebex.PicFolder.sync.cache.AppUtils;
import com.jalmebex.folders.ScanTestSupport;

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
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import stubs.CloudServer;

import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static com.jalmebex.PicFolder.sync.cache.Constants.TABLE_NAME;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app grid of the shortcut screen getting an app from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDownloadTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    CloudServer server;
    /**
     * Filled from a fixed seed, so every run serves the same bytes, which the tests compare byte
     * for byte.
     */
    byte[] apk = new byte[40000];
    String url;

    @Before
    public void start() throws Exception {
        File cloud = temp.newFolder("cloud");
        server = ScanTestSupport.cloudServer(cloud);
        new File(cloud, "recommend/files").mkdirs();
        new Random(7).nextBytes(apk);
        Files.write(new File(cloud, "recommend/files/chess.apk").toPath(), apk);
        url = server.url() + "recommend/files/chess.apk";
        // The listing for folder 7 holds one app, id 31, whose link is the served file; that id
        // also names its storage dir and its notification.
        Files.write(new File(cloud, "recommend/7.json").toPath(), ("[{\"id\":31,\"name\":\"Chess\",\"package\":\"org.chess\",\"link\":\""
                + url + "\"}]").getBytes("UTF-8"));
    }

    @After
    public void stop() {
        // The current download is cancelled before the server stops, so no worker is still reading
        // from it once the test ends.
        DownloadTask.cancelCurrent();
        server.stop();
    }

    /**
     * The shortcut screen of folder 7, its grid loaded.
     */
    ShortcutActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortcutActivity.class).putExtra(Constants.EXTRA_INFO,
                "{\"id\":7,\"name\":\"Games\",\"displayMode\":1}");
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class, intent).setup().get();
        // The single cell is the one app in 7.json, so the grid has loaded once the count reaches
        // 1.
        waitFor(() -> grid(activity).getAdapter().getCount() == 1);
        return activity;
    }

    static GridView grid(ShortcutActivity activity) {
        return com.jalmebex.PicFolder.gallery.ShortcutActivityTest.find(activity.getWindow().getDecorView(), GridView.class);
    }

    /**
     * Taps the app's icon; a download it asks for runs in the download service.
     */
    void tapIcon(ShortcutActivity activity) {
        GridView grid = grid(activity);
        // The cell view is built straight from the adapter, and its first child is the icon that
        // takes the click.
        View cell = grid.getAdapter().getView(0, null, grid);
        ((ViewGroup) cell).getChildAt(0).performClick();
        // Robolectric only records started services, so each start aimed at DownloadService is
        // built and run here by hand; starts of other services are drained and ignored.
        for (Intent service = shadowOf(activity).getNextStartedService(); service != null; service = shadowOf(activity).getNextStartedService())
            if (DownloadService.class.getName().equals(service.getComponent().getClassName()))
                Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
    }

    File downloaded() {
        return new File(AppUtils.getStorageDir(31), "chess.apk");
    }

    @Test
    public void aTappedAppDownloadsWithItsProgressThenOpensForInstall() throws Exception {
        ShortcutActivity activity = open();
        tapIcon(activity);
        // The progress bar is found through listCache, keyed by the download url.
        ProgressBar bar = (ProgressBar) AppState.listCache.get(url);
        assertEquals(View.VISIBLE, bar.getVisibility());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification shows the progress too.
        waitFor(() -> shadowOf(notifications).getNotification(31).extras.getInt("android.progress") > 0);
        // The bar is hidden once the whole file is written.
        waitFor(() -> downloaded().exists() && bar.getVisibility() == View.GONE);
        assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
        waitFor(() -> "Downloaded".equals(shadowOf(notifications).getNotification(31).extras.getString("android.title")));

        // With the file already present, the second tap asks to install it rather than download it
        // again.
        tapIcon(activity);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.jalmebex.PicFolder.sync.cache.Constants.MIME_TYPE, install.getType());
        assertEquals(downloaded().getPath(), install.getData().getPath());
    }

    @Test
    public void aDownloadCutOffResumesWhereItStoppedWhenTheGridShowsAgain() throws Exception {
        // With cutAfter at 15000 the first attempt stops early, and the offset stored under key 1
        // must then lie between 1 and 15000.
        server.cutAfter = 15000;
        tapIcon(open());
        // queryIntMap needs the app context set on ImageStore first.
        ImageStore.setAppContext(RuntimeEnvironment.getApplication());
        waitFor(() -> server.ranges.size() > 0 && !ImageStore.queryIntMap(url).isEmpty());
        // The url leaves running once the broken attempt gives up, so the rows read next are
        // final.
        waitFor(() -> !MultiThreadDownloader.running.contains(url));
        assertFalse(downloaded().exists());
        Map rows = ImageStore.queryIntMap(url);
        int saved = (Integer) rows.get(1);
        assertTrue(saved > 0 && saved <= 15000);

        server.cutAfter = 0;
        // Opening the grid again starts the download once more. Its last request asks for bytes
        // from the saved offset to 39999, the file's end, and the rows are removed afterwards.
        open();
        waitFor(() -> downloaded().exists());
        assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
        assertEquals("bytes=" + saved + "-" + (apk.length - 1), server.ranges.get(server.ranges.size() - 1));
        assertTrue(ImageStore.queryIntMap(url).isEmpty());
    }

    @Test
    public void twoThreadsEachAskForTheirBlockAndTheRowsMoveToTheDoneTable() throws Exception {
        File dir = AppUtils.getStorageDir(31);
        // A cancelled download stops at once and keeps its threads' rows for later.
        MultiThreadDownloader cancelled = new MultiThreadDownloader(RuntimeEnvironment.getApplication(), url, dir, 2, 2, "Chess", 31, "org.chess");
        cancelled.cancel();
        assertEquals(0, cancelled.download(null));
        assertFalse(downloaded().exists());
        assertEquals(2, ImageStore.queryIntMap(url).size());
        // A server that cannot give the file fetches nothing and keeps those rows.
        File served = new File(temp.getRoot(), "cloud/recommend/files/chess.apk"), away = new File(temp.getRoot(), "chess.apk");
        // With the served file moved away the server cannot give it, so download again returns 0
        // and the two rows stay.
        assertTrue(served.renameTo(away));
        assertEquals(0, new MultiThreadDownloader(RuntimeEnvironment.getApplication(), url, dir, 2, 2, "Chess", 31, "org.chess").download(null));
        assertEquals(2, ImageStore.queryIntMap(url).size());
        assertTrue(away.renameTo(served));
        MultiThreadDownloader downloader = new MultiThreadDownloader(RuntimeEnvironment.getApplication(), url, dir, 2, 2, "Chess", 31, "org.chess");
        // With the file back, the 40000 bytes split into two blocks of 20000, bytes 0-19999 and
        // 20000-39999, each asked for in its own request.
        assertEquals(apk.length, downloader.download(null));
        assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
        assertTrue(server.ranges.contains("bytes=0-19999"));
        assertTrue(server.ranges.contains("bytes=20000-39999"));
        assertTrue(ImageStore.queryIntMap(url).isEmpty());
        // After the download the two rows sit in table f, and none are left in TABLE_NAME.
        android.database.Cursor done = ImageStore.helper.getReadableDatabase().query("f", null, null, null, null, null, null);
        assertEquals(2, done.getCount());
        done.close();
        android.database.Cursor running = ImageStore.helper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
        assertEquals(0, running.getCount());
        running.close();
    }
}
