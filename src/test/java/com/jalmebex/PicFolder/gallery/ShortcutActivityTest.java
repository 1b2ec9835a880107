/*
 * Robolectric tests of the shortcut screen against a local cloud server. Setup serves three
 * single-colour PNGs and a folder-7 listing of two apps, one with every field and one with only
 * the basics, and launch starts ShortcutActivity with a folder info string. The tests walk from
 * the grid to an app's details and back, check that broken info is refused, and check the shortcut
 * broadcast and the cached icon. They also run DownloadTask to its end through download and parse
 * server replies with JsonParser and ShortcutInfo. find, a search for a view by type, is also used
 * by other tests.
 */
package com.jalmebex.PicFolder.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmebex.PicFolder.detail.InfoPanel;
import com.jalmebex.PicFolder.download.DownloadListener;
import com.jalmebex.PicFolder.download.DownloadManager;
import com.jalmebex.PicFolder.download.DownloadTask;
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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import stubs.CloudServer;

import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shortcut screen, started as the launcher starts a folder shortcut, against the stand-in
 * recommendation server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    CloudServer server;
    File images;
    /**
     * %s takes a base url, and the icon resolves to that base plus icon.png.
     */
    static final String FOLDER = "{\"id\":7,\"name\":\"Games\",\"type\":0,\"displayMode\":1,\"icon\":\"%sicon.png\"}";

    @Before
    public void start() throws Exception {
        File cloud = temp.newFolder("cloud");
        server = ScanTestSupport.cloudServer(cloud);
        images = new File(cloud, "recommend/images");
        images.mkdirs();
        // Each image is 40 by 30 in a single colour, so any one pixel tells which file was drawn.
        image("icon.png", 0xFFFF0000);
        image("chess.png", 0xFF00FF00);
        image("chess-1.png", 0xFF0000FF);
        String base = server.url() + "recommend/images/";
        // Chess carries every field, a screenshot and a link, while Go has only the basics and an
        // empty screenshot list, so both a full entry and a bare entry are parsed.
        Files.write(new File(cloud, "recommend/7.json").toPath(), ("[{\"id\":1,\"name\":\"Chess\",\"package\":\"org.chess\",\"size\":2048,"
                + "\"version\":\"1.2\",\"updated\":\"2026-01-02\",\"description\":\"Plays chess.\",\"icon\":\"" + base + "chess.png\","
                + "\"screenshots\":[\"" + base + "chess-1.png\"],\"link\":\"http://chess.example/\"},"
                + "{\"id\":2,\"name\":\"Go\",\"package\":\"org.go\",\"size\":10,\"screenshots\":[]}]").getBytes("UTF-8"));
    }

    @After
    public void stop() {
        server.stop();
    }

    void image(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(images, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    ShortcutActivity launch(String info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortcutActivity.class).putExtra(Constants.EXTRA_INFO, info);
        return Robolectric.buildActivity(ShortcutActivity.class, intent).setup().get();
    }

    /**
     * Searches depth-first: it returns the view itself when it matches, otherwise the first match
     * among the children in order, or null. A view that is not a ViewGroup ends the loop at once.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void aFolderShortcutShowsItsAppsTheirDetailsAndBackAgain() throws Exception {
        ShortcutActivity activity = launch(String.format(FOLDER, server.url()));
        // The screen swaps its content into ShortcutHelper.currentView, so the grid, and later the
        // details, are looked up there.
        GridView grid = find(ShortcutHelper.currentView, GridView.class);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Opening the screen is reported to the server as event=opened.
        waitFor(() -> server.tracked.toString().contains("event=opened"));
        assertEquals("Chess", find(grid.getAdapter().getView(0, null, grid), TextView.class).getText().toString());

        // Clicking position 0 shows Chess's details in place of the grid.
        grid.performItemClick(null, 0, 1);
        View details = ShortcutHelper.currentView;
        InfoPanel panel = find(details, InfoPanel.class);
        assertNotNull(panel);
        // The strip gets one child, for Chess's single screenshot.
        waitFor(() -> find(panel, com.jalmebex.PicFolder.detail.BitmapStrip.class).getChildCount() == 1);
        java.util.ArrayList<View> description = new java.util.ArrayList<>();
        panel.findViewsWithText(description, "Plays chess.", View.FIND_VIEWS_WITH_TEXT);
        description.get(0).performClick();
        // A click on the description lifts its line limit to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, ((TextView) description.get(0)).getMaxLines());
        // The first back returns to the same grid instance and leaves the activity open; the
        // second back finishes it.
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(grid, find(ShortcutHelper.currentView, GridView.class));
        assertFalse(activity.isFinishing());
        ShortcutHelper.currentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBrokenInfoFinishesTheScreen() {
        // Malformed JSON and info holding only an id both end the screen at once.
        assertTrue(launch("{\"name\":").isFinishing());
        assertTrue(launch("{\"id\":3}").isFinishing());
    }

    @Test
    public void aCreatedShortcutIsBroadcastWithItsDownloadedIcon() throws Exception {
        ShortcutActivity activity = launch(String.format(FOLDER, server.url() + "recommend/images/"));
        // Feeding these codes to onActivityResult leads to the install broadcast awaited next.
        activity.onActivityResult(100011, 1200, null);
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Constants.ACTION_INSTALL_SHORTCUT, broadcast.getAction());
        assertEquals("Games", broadcast.getStringExtra("android.intent.extra.shortcut.NAME"));
        Bitmap icon = broadcast.getParcelableExtra("android.intent.extra.shortcut.ICON");
        // The downloaded red icon fills the shortcut's icon, the folder badge in its corner.
        assertEquals(0xFFFF0000, icon.getPixel(10, 10));
        // The icon is also cached under the icons dir for id 7, with the server's bytes unchanged.
        assertArrayEquals(Files.readAllBytes(new File(images, "icon.png").toPath()),
                Files.readAllBytes(FileUtils.getCachePath(activity, Constants.DIR_ROOT + Constants.DIR_ICONS, 7).toPath()));
        waitFor(() -> server.tracked.toString().contains("event=created"));
    }

    /**
     * Runs the download of the url to the file, and gives the state it ends in.
     */
    static int download(String url, File file, int mode) throws Exception {
        DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // ended stays 0 until the listener sees state 4 or 5, and the helper then returns that
        // state while ignoring every other change.
        int[] ended = new int[1];
        DownloadTask task = new DownloadTask(url, file, mode);
        task.setListener(new DownloadListener() {
            @Override
            public void onProgressChanged(DownloadTask task, long size) {
            }

            @Override
            public void onStateChanged(DownloadTask task, int state) {
                if (state == 4 || state == 5)
                    ended[0] = state;
            }
        });
        task.start();
        waitFor(() -> ended[0] != 0);
        return ended[0];
    }

    @Test
    public void aDownloadThatTheServerRefusesEndsFailedAndAResumedOneEndsWhole() throws Exception {
        // A file the server does not have ends in state 5.
        assertEquals(5, download(server.url() + "recommend/images/none.png", new File(temp.getRoot(), "none.png"), DownloadTask.MODE_FULL));

        File whole = new File(images, "chess.png"), copy = new File(temp.getRoot(), "chess.png");
        byte[] bytes = Files.readAllBytes(whole.toPath());
        // The first 20 bytes of chess.png, written at the target path plus TEMP_FILE_SUFFIX, are
        // picked up by MODE_RESUME, which ends in state 4 with the whole file.
        Files.write(new File(copy.getPath() + Constants.TEMP_FILE_SUFFIX).toPath(), java.util.Arrays.copyOf(bytes, 20));
        assertEquals(4, download(server.url() + "recommend/images/chess.png", copy, DownloadTask.MODE_RESUME));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void theServersReplyReadsAsItsStatusAndApps() {
        // One body is read two ways: parseObject for ErrorInfo takes the status fields, and
        // parseArray for AppItem takes the apps array; a body with no apps gives null.
        String body = "{\"status\":{\"code\":3,\"message\":\"later\"},\"apps\":[{\"id\":5,\"name\":\"Maps\",\"screenshots\":[\"a\",\"b\"]}]}";
        ErrorInfo status = (ErrorInfo) JsonParser.parseObject(ErrorInfo.class, body);
        assertEquals(3, status.code);
        assertEquals("later", status.message);
        AppItem[] apps = (AppItem[]) JsonParser.parseArray(AppItem.class, body);
        assertEquals("Maps", apps[0].name);
        assertEquals(2, apps[0].screenshots.length);
        assertNull(JsonParser.parseArray(AppItem.class, "{\"status\":{}}"));

        ShortcutInfo info = new ShortcutInfo();
        assertTrue(info.parse("{\"id\":4,\"name\":\"Tools\",\"type\":2,\"target\":\"http://t/\"}"));
        ShortcutInfo again = new ShortcutInfo();
        // serialize followed by parse keeps target.
        assertTrue(again.parse(info.serialize()));
        assertEquals("http://t/", again.target);
        // The expected 10203 matches 1 × 10000 + 2 × 100 + 3.
        assertEquals(10203, ShortcutUtils.parseVersion("1.2.3"));
    }
}
