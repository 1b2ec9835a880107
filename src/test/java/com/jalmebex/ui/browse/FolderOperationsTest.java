/*
 * Runs folder operations from the folder list page's selection mode over two scanned folders:
 * Beach (Trips/Beach, two jpgs) and Zoo (two pngs). Every test builds a new gallery. select
 * long-presses the first folder and clicks later ones. press sends an options item built from a
 * View with the id, and type fills the latest dialog's first field before confirming it. Tests
 * cover selection counts, rename and its refusal, hiding and showing hidden folders, delete and
 * its cancellation, adding an included folder, and adding one with no pictures.
 */
package com.jalmebex.ui.browse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderListStore;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.ui.dialog.AlertHelperTest;
import com.salensw.PicFolder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalmebex.folders.ScanTestSupport.picture;
import static com.jalmebex.folders.ScanTestSupport.scan;
import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderOperationsTest {

    final File root = Environment.getExternalStorageDirectory();
    /**
     * The two folders every test starts with.
     */
    final File beach = new File(root, "Trips/Beach"), zoo = new File(root, "Zoo");
    FolderListPage page;

    @Before
    public void start() throws Exception {
        // The media store is registered before anything is written, and pictures are written only
        // after the loader is ready.
        com.jalmebex.folders.ScanTestSupport.registerMediaStore();
        waitFor(() -> QuickApp.mediaLoader.ready);
        picture(beach, "a.jpg", 0xFF00FF00, 1000);
        picture(beach, "b.jpg", 0xFF00FF00, 1000);
        picture(zoo, "c.png", 0xFF0000FF, 2000);
        picture(zoo, "d.png", 0xFF0000FF, 2000);
        // The refresh goes through scan before the gallery is built, so the page opens on both
        // folders.
        scan(3, () -> QuickApp.requestRefresh(true));
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        page = (FolderListPage) activity.getTopPage();
    }

    /**
     * Names come from the page's folder list, the model behind the grid, in its current order.
     */
    List<String> names() {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < page.folderList.count(); i++)
            names.add(page.folderList.get(i).getName());
        return names;
    }

    /**
     * Long presses the folder's cell, which starts the selection with it.
     */
    void select(String name) throws Exception {
        int index = names().indexOf(name);
        // The first call long-presses, which starts the action mode; later calls click, which
        // toggles that folder, so selecting the same folder twice deselects it.
        if (page.host.isActionModeActive())
            page.adapter.onItemClick(index);
        else
            page.adapter.onItemLongClick(index);
        waitFor(() -> true);
    }

    android.view.Menu actionMenu() throws Exception {
        // The action mode is a private field of ThemedActivity, read by reflection to reach its
        // menu.
        java.lang.reflect.Field field = com.jalmebex.ui.activity.ThemedActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return ((android.view.ActionMode) field.get(page.host)).getMenu();
    }

    void press(int id) {
        page.host.onOptionsItemSelected(IconMenuItem.fromView(FolderListPageTest.withId(page, id)));
    }

    static void pressOk() throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the latest dialog, whichever one that is.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    static void type(String text) throws Exception {
        List<EditText> edits = AlertHelperTest.edits(ShadowAlertDialog.getLatestAlertDialog());
        // The first EditText of the latest dialog takes the text, and then the dialog is
        // confirmed.
        edits.get(0).setText(text);
        pressOk();
    }

    @Test
    public void longPressSelectsWithTheCountAsTitleAndSelectAllTakesEveryFolder() throws Exception {
        select("Beach");
        assertTrue(page.host.isActionModeActive());
        // A long press turns on multi-select in the grid and makes the folder the first of the
        // selection.
        assertTrue(page.gridView.multiSelect);
        assertEquals(1, page.selection.size());
        press(android.R.id.selectAll);
        assertEquals(2, page.selection.size());
        // The view with the selectAll id shows the selected count over the total, here 2 of 2.
        android.widget.TextView title = page.host.getWindow().getDecorView().findViewById(android.R.id.selectAll);
        assertEquals("2/2", title.getText().toString());
    }

    @Test
    public void renameRenamesTheFolderOnDiskAndInTheList() throws Exception {
        // Rename shows for one selected folder and hides for two; selecting Beach a second time
        // drops it, leaving only Zoo to be renamed.
        select("Zoo");
        assertTrue(actionMenu().findItem(R.id.rename).isVisible());
        select("Beach");
        assertFalse(actionMenu().findItem(R.id.rename).isVisible());
        select("Beach");
        press(R.id.rename);
        type("Animals");
        // The directory moves on disk with its pictures, and the list re-sorts by name, putting
        // Animals before Beach.
        assertTrue(new File(root, "Animals/c.png").exists());
        assertFalse(zoo.exists());
        assertEquals(Arrays.asList("Animals", "Beach"), names());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        select("Zoo");
        press(R.id.rename);
        // A name of only spaces and dots leaves the folder on disk and the list unchanged.
        type(" .. ");
        assertTrue(zoo.exists());
        assertEquals(Arrays.asList("Beach", "Zoo"), names());
    }

    @Test
    public void aHiddenFolderLeavesTheListAndComesBackWhenShown() throws Exception {
        select("Zoo");
        press(R.id.hide);
        waitFor(() -> !names().contains("Zoo"));
        // Hiding leaves the marker file named here in the folder and ends the action mode.
        assertTrue(new File(zoo, "!qpicfake.jpg").exists());
        assertFalse(page.host.isActionModeActive());

        // Pressing show_hidden inside scan lets the rescan bring Zoo back; the lambda only returns
        // true.
        scan(3, () -> {
            press(R.id.show_hidden);
            return true;
        });
        assertEquals(Arrays.asList("Beach", "Zoo"), names());
        // Zoo is back at index 1; checkFakeFolder(false) holds for it, and it still counts its two
        // pictures.
        assertTrue(page.folderList.get(1).checkFakeFolder(false));
        assertEquals(2, page.folderList.get(1).size());
    }

    @Test
    public void deleteRemovesThePicturesAndTheFolder() throws Exception {
        select("Beach");
        // Delete asks for confirmation, which pressOk gives.
        press(R.id.delete);
        pressOk();
        waitFor(() -> !names().contains("Beach"));
        // Beach's directory is removed too, while Zoo keeps its files.
        assertFalse(beach.exists());
        assertTrue(new File(zoo, "c.png").exists());
    }

    @Test
    public void cancellingADeleteStopsTheWholeRun() throws Exception {
        ArrayList<FolderListing> folders = new ArrayList<FolderListing>(Arrays.asList(page.folderList.get(0), page.folderList.get(1)));
        // The task takes both folders at once, as if both were selected.
        DeleteFilesTask task = new DeleteFilesTask(page, page.host, "", 1, folders, QuickApp.mediaIndex, QuickApp.thumbnails);
        // Never executed, so it stands cancelled: one file goes, then the run stops.
        task.runInBackground();
        // The four pictures drop to three.
        assertEquals(3, beach.list().length + zoo.list().length);
    }

    @Test
    public void anAddedFolderIsIncludedAndListed() throws Exception {
        File added = new File(root, "Added");
        picture(added, "e.jpg", 0xFFFF0000, 3000);
        press(R.id.add_folder);
        // The typed path names the folder to add; e.jpg gives it a picture.
        type(added.getPath());
        FolderListStore store = FolderListStore.getInstance(page.host);
        ArrayList included = store.getFolderPaths(false);
        // The store is the process's: the next tests scan every folder again.
        store.setIncluded(new ArrayList(), false);
        // The included list holds exactly the typed path, and the folder appears in the list by
        // name.
        assertEquals(Arrays.asList(added.getPath()), included);
        assertTrue(names().contains("Added"));
    }

    @Test
    public void aFolderWithoutPicturesIsShownWithABlankOne() throws Exception {
        File empty = new File(root, "Empty");
        empty.mkdirs();
        // The add chooser lists directories by name, and the position of "Empty" is found through
        // its ArrayAdapter.
        press(R.id.add);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView list = com.jalmebex.support.menu.MenuBuilderTest.findList(chooser.getWindow().getDecorView());
        int index = ((android.widget.ArrayAdapter) list.getAdapter()).getPosition("Empty");
        list.performItemClick(null, index, index);
        // Two confirmations follow the choice; after them the folder holds a blank.png and is
        // listed.
        pressOk();
        pressOk();
        assertTrue(new File(empty, "blank.png").exists());
        assertTrue(names().contains("Empty"));
    }
}
