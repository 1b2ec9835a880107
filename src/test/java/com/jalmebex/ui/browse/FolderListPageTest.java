/*
 * Checks the folder list page that a fresh gallery opens on, over pictures written to external
 * storage and scanned. start lays out three folders with known counts and times. cells reads every
 * grid item through the adapter as its title plus its first text. choose fires an action bar item,
 * then picks the entry with the wanted id from its popup, or from a dialog when no popup shows.
 * Tests cover the sort orders, list and explorer modes, taps and long presses sent as touch
 * events, and dragging the scroll thumb to the end.
 */
package com.jalmebex.ui.browse;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.menu.MenuBuilderTest;
import com.jalmebex.ui.view.ImageGridView;
import com.jalmebex.ui.view.ItemInfo;
import com.salensw.PicFolder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalmebex.folders.ScanTestSupport.picture;
import static com.jalmebex.folders.ScanTestSupport.scan;
import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderListPageTest {

    /**
     * The external storage root, under which every test folder is created.
     */
    final File root = Environment.getExternalStorageDirectory();

    /**
     * Three folders: Camera (2 pictures, newest), Beach (1, oldest), Zoo (3).
     */
    FolderListPage start() throws Exception {
        // Pictures are written only after the media loader is ready.
        waitFor(() -> QuickApp.mediaLoader.ready);
        File camera = new File(root, "DCIM/Camera"), beach = new File(root, "Trips/Beach"), zoo = new File(root, "Zoo");
        // Camera gets two pictures, Beach one and Zoo three; these become the counts shown in each
        // cell.
        picture(camera, "a.jpg", 0xFFFF0000, 3000);
        picture(camera, "b.jpg", 0xFFFF0000, 3000);
        picture(beach, "c.jpg", 0xFF00FF00, 1000);
        for (String name : new String[] {"d.png", "e.png", "f.png"})
            picture(zoo, name, 0xFF0000FF, 2000);
        // Folder times order the date sorts: Camera at 3000000 is newest, then Zoo at 2000000,
        // then Beach at 1000000.
        camera.setLastModified(3000000);
        beach.setLastModified(1000000);
        zoo.setLastModified(2000000);
        // The refresh is requested through scan before the gallery is built, so the page starts
        // from the scanned folders.
        scan(3, () -> QuickApp.requestRefresh(true));
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        waitFor(() -> true);
        return (FolderListPage) activity.getTopPage();
    }

    static List<String> cells(FolderListPage page) {
        ArrayList<String> cells = new ArrayList<String>();
        // One ItemInfo is reused for every cell, and each read overwrites its fields.
        ItemInfo info = new ItemInfo(page.gridView);
        for (int i = 0; i < page.gridView.getCount(); i++) {
            page.adapter.getItem(i, info);
            // In grid mode texts[0] is the picture count, e.g. "Beach 1"; a null text prints as
            // "null".
            cells.add(info.title + " " + info.texts[0]);
            // A read may load a thumbnail, which is released at once because only the texts are
            // compared.
            if (info.image != null)
                info.image.release();
        }
        return cells;
    }

    /**
     * Presses the action bar item, then the popup's item of that id.
     */
    static void choose(FolderListPage page, int menuId, int itemId) {
        // Passing feature id 0 sends the item through the activity's menu handler, as an action
        // bar press would.
        page.host.onMenuItemSelected(0, IconMenuItem.fromView(withId(page, menuId)));
        // An item in the overflow has no view to anchor a popup, so its menu shows as a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup counts only while it is showing, so one left over from an earlier call is not
        // read.
        ListView list = popup != null && popup.isShowing() ? MenuBuilderTest.findList(popup.getContentView())
                : org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched by adapter item id, which is also passed as the click's id.
            if (list.getAdapter().getItemId(i) == itemId) {
                list.performItemClick(null, i, itemId);
                return;
            }
        }
        // Reached only when no entry has the id.
        throw new AssertionError("no such item");
    }

    static View withId(FolderListPage page, int id) {
        View view = new View(page.host);
        view.setId(id);
        return view;
    }

    @Test
    public void startShowsTheFoldersWithNamesAndCounts() throws Exception {
        FolderListPage page = start();
        // The default order is by name ascending, each cell with its picture count.
        assertEquals(Arrays.asList("Beach 1", "Camera 2", "Zoo 3"), cells(page));
    }

    @Test
    public void eachSortOrderReordersTheFolders() throws Exception {
        FolderListPage page = start();
        // By name descending the order is Zoo, Camera, Beach; by date descending the folder times
        // give Camera, Zoo, Beach.
        choose(page, R.id.sort_mode, R.id.sort_by_name_desc);
        assertEquals(Arrays.asList("Zoo 3", "Camera 2", "Beach 1"), cells(page));
        choose(page, R.id.sort_mode, R.id.sort_by_date_desc);
        assertEquals(Arrays.asList("Camera 2", "Zoo 3", "Beach 1"), cells(page));
        choose(page, R.id.sort_mode, R.id.sort_by_date_asc);
        assertEquals(Arrays.asList("Beach 1", "Zoo 3", "Camera 2"), cells(page));
        // Path order compares full paths: DCIM/Camera, then Trips/Beach, then Zoo.
        choose(page, R.id.sort_mode, R.id.sort_by_path_asc);
        assertEquals(Arrays.asList("Camera 2", "Beach 1", "Zoo 3"), cells(page));
        choose(page, R.id.sort_mode, R.id.sort_by_path_desc);
        assertEquals(Arrays.asList("Zoo 3", "Beach 1", "Camera 2"), cells(page));
        choose(page, R.id.sort_mode, R.id.sort_by_name_asc);
        assertEquals(Arrays.asList("Beach 1", "Camera 2", "Zoo 3"), cells(page));
    }

    @Test
    public void listModeShowsRowsWithPlaceAndDate() throws Exception {
        FolderListPage page = start();
        choose(page, R.id.browse_mode, R.id.browse_list);
        // List mode sets the grid's textMode to 2, giving each row three texts.
        assertEquals(2, page.gridView.textMode);
        ItemInfo info = new ItemInfo(page.gridView);
        page.adapter.getItem(0, info);
        // Row 0 is Beach: its count is "1", its place ends in the parent directory "Trips", and it
        // has a date text.
        assertEquals("1", info.texts[0]);
        assertTrue(info.texts[1].endsWith("Trips"));
        assertNotNull(info.texts[2]);
    }

    @Test
    public void explorerModeListsADirectoryAndGoesUp() throws Exception {
        FolderListPage page = start();
        choose(page, R.id.browse_mode, R.id.browse_explorer);
        // Explorer mode lists the root's direct children; DCIM and Trips hold only subfolders, so
        // their count text is null.
        assertEquals(Arrays.asList("DCIM null", "Trips null", "Zoo 3"), cells(page));
        // Cell 1 is Trips; opening it lists its only folder, Beach.
        page.adapter.onItemClick(1);
        assertEquals(Arrays.asList("Beach 1"), cells(page));
        // Back returns to the root directory and its three cells.
        page.host.onBackPressed();
        assertEquals(3, page.gridView.getCount());
        assertEquals(root.getPath(), page.currentDir.getPath());
    }

    @Test
    public void aTapOnACellOpensTheFolder() throws Exception {
        FolderListPage page = start();
        android.graphics.RectF cell = new android.graphics.RectF();
        // Cell 2 is Zoo in name order; the tap is a down and an up at its centre, 50 ms apart.
        assertTrue(page.gridView.getItemRect(2, cell));
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t + 50, action, cell.centerX(), cell.centerY(), 0);
            page.gridView.dispatchTouchEvent(event);
            event.recycle();
        }
        // The tap opens a ThumbnailPage for Zoo on top of the host.
        waitFor(() -> page.host.getTopPage() instanceof ThumbnailPage);
        assertEquals("Zoo", ((ThumbnailPage) page.host.getTopPage()).folder.getName());
    }

    @Test
    public void aLongPressOnACellStartsTheSelectionWithIt() throws Exception {
        FolderListPage page = start();
        android.graphics.RectF cell = new android.graphics.RectF();
        page.gridView.getItemRect(1, cell);
        long t = android.os.SystemClock.uptimeMillis();
        // Sends a down then a move at the same point, with no up; advancing the main looper past
        // the long-press timeout plus 100 ms lets the long press fire.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, action, cell.centerX(), cell.centerY(), 0);
            page.gridView.dispatchTouchEvent(event);
            event.recycle();
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100,
                java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(page.host.isActionModeActive());
        assertEquals(1, page.selection.size());
        // Cell 1 in name order is Camera.
        assertEquals("Camera", page.selection.iterator().next().getName());
    }

    @Test
    public void draggingTheScrollThumbToTheBottomScrollsToTheEnd() throws Exception {
        // Adds 76 folders, Many/0 to Many/75, with one picture each, so the 79 cells exceed the
        // grid's height and it can scroll.
        for (int i = 0; i < 76; i++)
            picture(new File(root, "Many/" + i), "a.png", 0xFF888888, 1000);
        FolderListPage page = start();
        ImageGridView grid = page.gridView;
        // 4 px inside the right padding, where the scroll thumb is dragged.
        int x = grid.getWidth() - grid.getPaddingRight() - 4;
        long t = android.os.SystemClock.uptimeMillis();
        // Down near the top, moves to the middle and then the bottom, then up at the bottom.
        int[][] steps = {{android.view.MotionEvent.ACTION_DOWN, grid.getPaddingTop() + 4},
                {android.view.MotionEvent.ACTION_MOVE, grid.getHeight() / 2}, {android.view.MotionEvent.ACTION_MOVE, grid.getHeight()},
                {android.view.MotionEvent.ACTION_UP, grid.getHeight()}};
        for (int[] step : steps) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, step[0], x, step[1], 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
        // The scroll range must be non-empty, and dragging to the bottom must scroll to its full
        // end.
        assertTrue(grid.getScrollRangeY() > 0);
        assertEquals(grid.getScrollRangeY(), grid.getScrollY());
    }
}
