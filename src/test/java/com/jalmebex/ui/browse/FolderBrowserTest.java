/*
 * Tests FolderBrowser pages inside a gallery. One page covers a Dropbox account whose files the
 * cloud server serves from a temporary directory and the CloudProvider exposes as a root; the
 * other covers the media store's Moments root. A page's contents are read from its folder as
 * cells, with date tiles shown as "|", and waitForCells polls until they match and loadTask is
 * null. Pages open through FolderBrowser.createArgs in a new GalleryActivity, and menu items go
 * through the activity's options handler. The cloud test walks listing, date sort, thumbnails,
 * subfolders, the viewer, a new folder and a shared link; the Moments test checks the day tiles
 * and their dates.
 */
package com.jalmebex.ui.browse;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.bean.CommonFolder;
import com.jalmebex.bean.DocumentRoot;
import com.jalmebex.bean.MediaStoreRoot;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.provider.ProviderUris;
import com.jalmebex.ui.view.ItemInfo;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.CloudServer;

import static com.jalmebex.folders.ScanTestSupport.picture;
import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderBrowserTest {

    /**
     * Each test gets a fresh directory for the cloud server to serve.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    CloudServer server;
    File cloud;

    @Before
    public void start() throws Exception {
        cloud = temp.newFolder("cloud");
        server = com.jalmebex.folders.ScanTestSupport.cloudServer(cloud);
        com.jalmebex.folders.ScanTestSupport.registerMediaStore();
        // Pages are built only after the media loader reports ready.
        waitFor(() -> QuickApp.mediaLoader.ready);
    }

    @After
    public void stop() {
        // Stops the server so each test starts its own.
        server.stop();
    }

    /**
     * The names of the page's files, a date tile as "|".
     */
    static List<String> cells(FolderBrowser page) {
        List<String> cells = new ArrayList<String>();
        // Reads the folder model rather than the grid, so cells show what was loaded whether or
        // not it has been drawn.
        for (int i = 0; i < page.folder.size(); i++)
            cells.add(page.folder.getFile(i).getType() == 'T' ? "|" : page.folder.getFile(i).getName());
        return cells;
    }

    public static FolderBrowser waitForCells(BasePage page, List<String> expected) throws Exception {
        FolderBrowser browser = (FolderBrowser) page;
        try {
            // Both conditions must hold, so a list that matches while a load is still running is
            // not yet accepted.
            waitFor(() -> cells(browser).equals(expected) && browser.loadTask == null);
        } catch (AssertionError e) {
            // On timeout, the failure message reports the cells actually seen and the pending
            // task.
            throw new AssertionError(cells(browser) + " " + browser.loadTask);
        }
        return browser;
    }

    static GalleryActivity open(CommonFolder folder, String account) {
        // createArgs carries the folder, the flag and the account key; setClass sends the intent
        // to GalleryActivity.
        Intent intent = FolderBrowser.createArgs(folder, true, account).setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    static void press(GalleryActivity activity, int id) {
        // A View carrying the id becomes the menu item passed to the options handler.
        android.view.View view = new android.view.View(activity);
        view.setId(id);
        activity.onOptionsItemSelected(IconMenuItem.fromView(view));
    }

    @Test
    public void aCloudFolderListsOpensFoldersAndPicturesMakesAFolderAndSharesALink() throws Exception {
        // Registers user ann for the Dropbox type with its files under cloud/dropbox, so the
        // provider's root key becomes "ann@dropbox".
        com.jalmebex.folders.ScanTestSupport.addAccount(server, CloudType.DROPBOX, "dropbox", "ann");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        new File(cloud, "dropbox/Trip").mkdirs();
        // The times make the ascending date sort below put Trip first, then b.jpg (2000), then
        // a.jpg (3000).
        picture(new File(cloud, "dropbox/Trip"), "c.jpg", 0xFF0000FF, 1500);
        picture(new File(cloud, "dropbox"), "a.jpg", 0xFFFF0000, 3000);
        picture(new File(cloud, "dropbox"), "b.jpg", 0xFF00FF00, 2000);
        new File(cloud, "dropbox/Trip").setLastModified(1000000);
        // The provider's roots query yields the account's root in its first row, which is read
        // into a DocumentRoot.
        Cursor roots = resolver.query(ProviderUris.buildRootsUri("com.jalmebex.PicFolder.CloudProvider"), DocumentRoot.PROJECTION, null, null, null);
        roots.moveToFirst();
        DocumentRoot root = DocumentRoot.fromCursor("com.jalmebex.PicFolder.CloudProvider", roots);
        roots.close();
        assertEquals("ann@dropbox", root.key);

        GalleryActivity activity = open(root.toFolder(), root.key);
        // In the default order, the two pictures come before the Trip folder.
        FolderBrowser page = waitForCells(activity.getTopPage(), Arrays.asList("a.jpg", "b.jpg", "Trip"));
        // The thumbnails come through the provider.
        ItemInfo info = new ItemInfo(page.gridView);
        waitFor(() -> {
            page.adapter.onVisibleRangeChanged(0, 3, 1);
            page.adapter.getItem(0, info);
            return info.image != null;
        });
        // Ascending date puts Trip first, b.jpg next and a.jpg last.
        page.onModeItemSelected(R.id.sort_by_date_asc);
        waitForCells(page, Arrays.asList("Trip", "b.jpg", "a.jpg"));

        // Cell 0 is now Trip; opening it pushes a new page listing c.jpg.
        page.adapter.onItemClick(0);
        waitForCells(activity.getTopPage(), Arrays.asList("c.jpg"));
        // Back must return to the same page object, not a rebuilt one.
        activity.onBackPressed();
        waitFor(() -> activity.getTopPage() == page);

        // Cell 2 is a.jpg; the viewer counts as ready once its picture is decoded with a non-zero
        // width.
        page.adapter.onItemClick(2);
        waitFor(() -> activity.getTopPage() instanceof PicturePage && ((PicturePage) activity.getTopPage()).pictureView.getPicture() != null
                && ((PicturePage) activity.getTopPage()).pictureView.getPicture().getWidth() > 0);
        assertEquals("a.jpg", ((PicturePage) activity.getTopPage()).currentFile.getName());
        activity.onBackPressed();
        waitFor(() -> activity.getTopPage() == page);

        // The new folder dialog's first field takes the name; confirming creates the directory on
        // the server's disk and adds a cell.
        press(activity, R.id.new_folder);
        com.jalmebex.ui.dialog.AlertHelperTest.edits(ShadowAlertDialog.getLatestAlertDialog()).get(0).setText("New");
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> cells(page).contains("New"));
        assertTrue(new File(cloud, "dropbox/New").isDirectory());

        // Registers a target for text/plain sends, the one chosen below as the chooser's first
        // row.
        ThumbnailPageTest.shareTarget(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        // A long click on b.jpg starts the selection with that one file.
        page.adapter.onItemLongClick(cells(page).indexOf("b.jpg"));
        waitFor(() -> page.selection.size() == 1);
        press(activity, R.id.share);
        // The share list is used only once the dialog is showing with a list.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("other.app", "Receiver"), sent.getComponent());
        // The shared text is the server's content address for the file's path: server.url()
        // followed by "dropbox-content/files/dropbox/b.jpg".
        assertEquals(server.url() + "dropbox-content/files/dropbox/b.jpg", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theMomentsAreThePicturesByDateEachDayUnderItsTile() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // A day in seconds, 86400; the picture times below use the same unit as the tile's
        // getLastModified.
        long day = 24 * 3600;
        // a.jpg and b.jpg fall on day 10, 100 and 200 after its start; c.jpg, in another folder,
        // falls on day 12.
        picture(new File(root, "DCIM"), "a.jpg", 0xFFFF0000, 10 * day + 100);
        picture(new File(root, "DCIM"), "b.jpg", 0xFFFF0000, 10 * day + 200);
        picture(new File(root, "Trip"), "c.jpg", 0xFF00FF00, 12 * day + 100);
        // Indexes the new pictures in the media store that the Moments root reads.
        stubs.MediaStoreProvider.scan(RuntimeEnvironment.getApplication().getContentResolver(), root);
        GalleryActivity activity = open(new MediaStoreRoot("Moments", "*/*").toFolder(), null);
        // Newest first, each day under its tile: day 12's tile then c.jpg, then day 10's tile then
        // b.jpg and a.jpg.
        FolderBrowser page = waitForCells(activity.getTopPage(), Arrays.asList("|", "c.jpg", "|", "b.jpg", "a.jpg"));
        // Cell 2 is day 10's tile, dated by its newest picture: 10 * 86400 + 200 = 864200.
        CommonFile tile = page.folder.getFile(2);
        assertEquals(10 * day + 200, tile.getLastModified());
        ItemInfo info = new ItemInfo(page.gridView);
        page.adapter.getItem(2, info);
        // The grid leaves the tile to the adapter, which draws its date.
        assertEquals(4, info.flags & 4);
        // By name, the days have no tiles.
        page.onModeItemSelected(R.id.sort_by_name_asc);
        // Name order drops the tiles and ignores which folder each picture is in: a.jpg, b.jpg,
        // c.jpg.
        waitForCells(page, Arrays.asList("a.jpg", "b.jpg", "c.jpg"));
        page.onModeItemSelected(R.id.sort_by_date_desc);
        waitForCells(page, Arrays.asList("|", "c.jpg", "|", "b.jpg", "a.jpg"));
        // Each picture shows its thumbnail.
        waitFor(() -> {
            // The range 0 to 5 covers all five cells, so cell 1, c.jpg, gets its thumbnail.
            page.adapter.onVisibleRangeChanged(0, 5, 1);
            page.adapter.getItem(1, info);
            return info.image != null;
        });
        // A tapped picture opens in the viewer, read through its media uri.
        page.adapter.onItemClick(1);
        waitFor(() -> activity.getTopPage() instanceof PicturePage && ((PicturePage) activity.getTopPage()).pictureView.getPicture() != null
                && ((PicturePage) activity.getTopPage()).pictureView.getPicture().getWidth() > 0);
        assertEquals("c.jpg", ((PicturePage) activity.getTopPage()).currentFile.getName());
    }
}
