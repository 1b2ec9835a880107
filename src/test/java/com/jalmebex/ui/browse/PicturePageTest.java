/*
 * Drives the picture viewer end to end. Three solid-colour PNGs are written into a Trip folder and
 * scanned, then the gallery is launched and opened through the folder list and thumbnails, or
 * straight from a VIEW intent. A single pixel of the shown bitmap tells which file is on screen,
 * because every file is filled with one colour. Touch events sent to the picture view test swiping
 * and double-tap zoom, and the slideshow and tiled drawing are checked by advancing the main
 * looper or drawing the view.
 */
package com.jalmebex.ui.browse;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.salensw.PicFolder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.jalmebex.folders.ScanTestSupport.picture;
import static com.jalmebex.folders.ScanTestSupport.scan;
import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturePageTest {

    /**
     * The folder every test writes into, placed under external storage.
     */
    final File trip = new File(Environment.getExternalStorageDirectory(), "Trip");
    GalleryActivity activity;

    /**
     * Waits until the media loader is ready, writes red a.png, green b.png and blue c.png with the
     * same file time, then requests a refresh through scan with the count of files written.
     */
    void pictures() throws Exception {
        waitFor(() -> QuickApp.mediaLoader.ready);
        picture(trip, "a.png", 0xFFFF0000, 1000);
        picture(trip, "b.png", 0xFF00FF00, 1000);
        picture(trip, "c.png", 0xFF0000FF, 1000);
        scan(3, () -> QuickApp.requestRefresh(true));
    }

    /**
     * From the folder list to the thumbnails of Trip, then a tap on b.png.
     */
    PicturePage open() throws Exception {
        pictures();
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        FolderListPage folders = (FolderListPage) activity.getTopPage();
        // Opens the first entry of the folder list, expected to be Trip, then taps index 1 of the
        // thumbnails, which is b.png in name order.
        folders.adapter.onItemClick(0);
        ThumbnailPage thumbnails = (ThumbnailPage) activity.getTopPage();
        waitFor(() -> thumbnails.folder.size() == 3);
        thumbnails.adapter.onItemClick(1);
        PicturePage page = (PicturePage) activity.getTopPage();
        // The picture loads off the main thread, so the page is returned only once the view holds
        // a bitmap.
        waitFor(() -> page.pictureView.getPicture() != null);
        return page;
    }

    /**
     * Samples pixel (10, 10); since each file is one solid colour, 0xFF00FF00 means b.png and
     * 0xFF0000FF means c.png.
     */
    static int shownColor(PicturePage page) {
        return page.pictureView.getPicture().getBitmap().getPixel(10, 10);
    }

    static void touch(PicturePage page, long time, int action, float x) {
        // Every event uses y = 200 and no meta state; only the x coordinate and time vary, and the
        // event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 200, 0);
        page.pictureView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theViewerShowsTheTappedPictureAndASwipeTheNext() throws Exception {
        PicturePage page = open();
        assertEquals("b.png", page.currentFile.getName());
        assertEquals(0xFF00FF00, shownColor(page));

        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 280 to 40 over 30 ms counts as a swipe to the next picture, so
        // b.png gives way to c.png.
        touch(page, t, MotionEvent.ACTION_DOWN, 280);
        touch(page, t + 10, MotionEvent.ACTION_MOVE, 200);
        touch(page, t + 20, MotionEvent.ACTION_MOVE, 100);
        touch(page, t + 30, MotionEvent.ACTION_UP, 40);
        waitFor(() -> shownColor(page) == 0xFF0000FF);
        assertEquals("c.png", page.currentFile.getName());
    }

    @Test
    public void aDoubleTapZoomsIn() throws Exception {
        PicturePage page = open();
        long t = SystemClock.uptimeMillis();
        // Two taps of 50 ms each at the same point, 100 ms apart, form a double tap; 500 ms of
        // looper time let the zoom run before the scale is read.
        touch(page, t, MotionEvent.ACTION_DOWN, 150);
        touch(page, t + 50, MotionEvent.ACTION_UP, 150);
        touch(page, t + 100, MotionEvent.ACTION_DOWN, 150);
        touch(page, t + 150, MotionEvent.ACTION_UP, 150);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(page.pictureView.getTransScale() > 1.5f);
    }

    @Test
    public void theSlideshowAdvancesOnItsInterval() throws Exception {
        // The interval is stored as the string "5", meaning seconds: after 4 s b.png is still
        // shown, and one more second moves it to c.png.
        android.preference.PreferenceManager.getDefaultSharedPreferences(QuickApp.getInstance()).edit()
                .putString("slideshow_interval", "5").commit();
        PicturePage page = open();
        // A bare view carrying the slideshow id is turned into a menu item and given to the
        // activity as if it had been picked from the menu.
        android.view.View view = new android.view.View(activity);
        view.setId(R.id.slideshow);
        activity.onOptionsItemSelected(com.jalmebex.support.menu.IconMenuItem.fromView(view));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("b.png", page.currentFile.getName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("c.png", page.currentFile.getName());
    }

    @Test
    public void viewOfAFileOpensItDirectly() throws Exception {
        pictures();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(trip, "c.png")));
        // Launched with VIEW on a file, the activity holds only the viewer, with no folder list
        // beneath it.
        activity = Robolectric.buildActivity(GalleryActivity.class, view).setup().get();
        waitFor(() -> activity.getTopPage() instanceof PicturePage);
        PicturePage page = (PicturePage) activity.getTopPage();
        assertEquals(1, activity.getPageCount());
        waitFor(() -> page.pictureView.getPicture() != null);
        assertEquals(0xFF0000FF, shownColor(page));
    }

    @Test
    public void viewOfAFolderOpensItsThumbnails() throws Exception {
        pictures();
        // VIEW on a folder opens its thumbnails as the only page instead of the viewer.
        activity = Robolectric.buildActivity(GalleryActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(trip))).setup().get();
        waitFor(() -> activity.getTopPage() instanceof ThumbnailPage);
        ThumbnailPage page = (ThumbnailPage) activity.getTopPage();
        waitFor(() -> page.folder.size() == 3);
        assertEquals(1, activity.getPageCount());
    }

    @Test
    public void backZoomsTheThumbnailsOutOfThePicturesCell() throws Exception {
        PicturePage page = open();
        // Going back from the viewer shows the thumbnails with an animation set on the grid, and
        // the folder still holds all three files.
        activity.onBackPressed();
        ThumbnailPage thumbnails = (ThumbnailPage) activity.getTopPage();
        assertTrue(thumbnails.listView.getAnimation() != null);
        assertEquals(3, thumbnails.folder.size());
    }

    @Test
    public void aPictureLargerThanItsCopyDrawsItsTilesWhenZoomed() throws Exception {
        waitFor(() -> QuickApp.mediaLoader.ready);
        File big = new File(trip, "big.png");
        trip.mkdirs();
        // A 4400 x 300 grey image, wider than the copy the viewer first shows, so zooming in needs
        // full-resolution tiles.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(big)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.android.controller.ActivityController<GalleryActivity> controller =
                Robolectric.buildActivity(GalleryActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(big))).setup();
        activity = controller.get();
        waitFor(() -> activity.getTopPage() instanceof PicturePage);
        PicturePage page = (PicturePage) activity.getTopPage();
        waitFor(() -> page.pictureView.getTiles() != null);
        // Zooms eight times about the point (160, 200).
        page.pictureView.zoomTo(8, 160, 200);
        waitFor(() -> {
            // Each attempt draws the view onto a 320 x 470 canvas, and the wait continues until
            // drawing has produced at least one tile.
            page.pictureView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888)));
            return page.pictureView.getTiles() != null && page.pictureView.getTiles().getTileCount() > 0;
        });
        // Closing the viewer stops its tile loader.
        controller.pause().stop().destroy();
    }
}
