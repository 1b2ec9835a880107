/*
 * Drives the roots screen through Robolectric. Each test starts with a cloud server over a
 * temporary "cloud" directory, a registered media store, a ready media loader and a built
 * GalleryActivity whose options menu launches ManageFoldersActivity. The helpers read rows by
 * building each adapter view and taking its title, and tap rows by that title. Adding an account
 * walks the Add row's type list and then its login dialog. Tests check the default roots, then
 * follow an added Dropbox account from its row, through its configuration screen and saved
 * preferences, to the folder it opens and its deletion from the row's popup menu.
 */
package com.jalmebex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.menu.MenuBuilderTest;
import com.jalmebex.ui.browse.BasePage;
import com.jalmebex.ui.dialog.AlertHelperTest;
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
import static com.jalmebex.folders.ScanTestSupport.scan;
import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The roots screen, opened from the folder list's menu, against the stand-in cloud server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageFoldersActivityTest {

    /**
     * Each test gets a fresh directory, so the cloud files written by one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    CloudServer server;
    File cloud;
    GalleryActivity gallery;

    @Before
    public void start() throws Exception {
        // The server and media store are set up first, and the gallery is built last, only after
        // the media loader reports ready.
        cloud = temp.newFolder("cloud");
        server = com.jalmebex.folders.ScanTestSupport.cloudServer(cloud);
        com.jalmebex.folders.ScanTestSupport.registerMediaStore();
        waitFor(() -> QuickApp.mediaLoader.ready);
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Stops this test's server so the next test's start can create its own over a new
        // directory.
        server.stop();
    }

    /**
     * The roots screen as the folder list's menu opens it, its roots loaded.
     */
    ManageFoldersActivity openRoots() throws Exception {
        // The gallery's options handler receives an item built from a bare View carrying the
        // manage_folders id, so no inflated menu is needed.
        View view = new View(gallery);
        view.setId(R.id.manage_folders);
        gallery.onOptionsItemSelected(IconMenuItem.fromView(view));
        // Robolectric records the started intent instead of launching it, so the screen is built
        // from that intent here.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        ManageFoldersActivity roots = Robolectric.buildActivity(ManageFoldersActivity.class, intent).setup().get();
        // Roots load asynchronously, so the test waits for the Add row and more than three rows;
        // with no accounts that means the five default rows.
        waitFor(() -> rows(roots).contains("Add") && rows(roots).size() > 3);
        return roots;
    }

    /**
     * Each row is built through adapter.getView with no recycled view and its title read, so the
     * result follows the adapter's contents, not what the ListView has laid out.
     */
    static List<String> rows(ManageFoldersActivity roots) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < roots.adapter.getCount(); i++)
            rows.add(((TextView) roots.adapter.getView(i, null, roots.listView).findViewById(R.id.title)).getText().toString());
        return rows;
    }

    static void tap(ManageFoldersActivity roots, String row) {
        // The row's position serves as both the position and the id of the click; a title not in
        // the list gives -1.
        int i = rows(roots).indexOf(row);
        roots.listView.performItemClick(null, i, i);
    }

    /**
     * Adds the account of the type through the Add row's dialog, signing in as the user.
     */
    void addAccount(ManageFoldersActivity roots, String type, String user) throws Exception {
        tap(roots, "Add");
        // The latest dialog is the one the Add tap just opened, listing the service types.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView types = dialog.getListView();
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if (((TextView) types.getAdapter().getView(i, null, types).findViewById(R.id.title)).getText().toString().equals(type))
                types.performItemClick(null, i, i);
        // Clicking a type opens the login dialog, which then becomes the latest dialog.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        AlertHelperTest.edits(login).get(0).setText(user);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Adding ends with exactly four rows, e.g. Local folders, Moments, Dropbox and Add, with
        // the account's type among them.
        waitFor(() -> rows(roots).size() == 4 && rows(roots).contains(type));
    }

    /**
     * The page that the intent opens in the gallery.
     */
    static BasePage open(Intent intent) throws Exception {
        // Builds a second gallery from the intent; the page on top of it is what the intent
        // opened.
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        waitFor(() -> true);
        return activity.getTopPage();
    }

    @Test
    public void theRootsAreTheLocalFoldersTheMomentsTheServicesAndAdd() throws Exception {
        ManageFoldersActivity roots = openRoots();
        // With no accounts the list shows both local roots, one row per service, then Add; tapping
        // Local folders finishes the screen.
        assertEquals(Arrays.asList("Local folders", "Moments", "Dropbox", "500px", "Add"), rows(roots));
        tap(roots, "Local folders");
        assertTrue(roots.isFinishing());
    }

    @Test
    public void anAddedAccountShowsIsSelectedConfiguredAndDeleted() throws Exception {
        ManageFoldersActivity roots = openRoots();
        tap(roots, "Add");
        // Cancelling the Add dialog must leave all five rows in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(5, rows(roots).size());

        // These two directories become the account's folders, so its configuration screen lists
        // two rows.
        new File(cloud, "dropbox/Trip").mkdirs();
        new File(cloud, "dropbox/Work").mkdirs();
        addAccount(roots, "Dropbox", "ann");
        assertEquals(Arrays.asList("Local folders", "Moments", "Dropbox", "Add"), rows(roots));
        // Row 2 is the new account, and its summary shows the signed-in user.
        assertEquals("ann", ((TextView) roots.adapter.getView(2, null, roots.listView).findViewById(R.id.summary)).getText().toString());
        // The account shows its service's icon.
        assertEquals(R.raw.ic_menu_dropbox, ((com.jalmebex.bean.CommonRoot) roots.adapter.getItem(2)).iconRes);
        assertTrue(((android.widget.ImageView) roots.adapter.getView(2, null, roots.listView).findViewById(R.id.icon)).getDrawable() != null);
        assertEquals(2, roots.adapter.selectedPosition);
        // The new root opens, and so does its configuration.
        Intent configure = shadowOf(roots).getNextStartedActivity();
        Intent opened = shadowOf(roots).getNextStartedActivity();
        assertEquals(CloudFolderConfigurationActivity.class.getName(), configure.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<CloudFolderConfigurationActivity> controller =
                Robolectric.buildActivity(CloudFolderConfigurationActivity.class, configure).setup();
        CloudFolderConfigurationActivity configuration = controller.get();
        waitFor(() -> configuration.adapter.getCount() == 2);
        // Unchecking row 1 leaves Trip as the only included folder, as the preference check below
        // confirms.
        configuration.listView.setItemChecked(1, false);
        // The included set is read only after finish and pause, so by then it is saved under the
        // account key "ann@dropbox".
        configuration.finish();
        controller.pause();
        waitFor(() -> true);
        assertTrue(roots.getSharedPreferences("ann@dropbox", 0).getStringSet("included", null).contains("Trip"));
        // The root opens with only the included folder.
        com.jalmebex.ui.browse.FolderBrowserTest.waitForCells(open(opened), Arrays.asList("Trip"));

        // Opens the popup menu for row 2, the account, anchored on the list.
        roots.adapter.showRootMenu(roots.listView, roots.listView, 2, 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = MenuBuilderTest.findList(popup.getContentView());
        // The delete entry is found by its item id rather than by its position.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (menu.getAdapter().getItemId(i) == R.id.delete)
                menu.performItemClick(null, i, R.id.delete);
        // Deleting removes the account row without bringing back the service rows, and clears the
        // account's included set from preferences.
        assertEquals(Arrays.asList("Local folders", "Moments", "Add"), rows(roots));
        assertNull(roots.getSharedPreferences("ann@dropbox", 0).getStringSet("included", null));
    }
}
