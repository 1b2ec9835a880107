/*
 * Robolectric tests that drive the crop screen end to end. start writes a picture, opens
 * CropActivity on its file URI and returns the activity once it is set up. Each test then steers
 * it through menu picks, dialogs or raw touch events, and checks the view's frame and scale or the
 * result the activity finishes with. choose and finish press menu entries and the ok item by
 * handing onOptionsItemSelected a menu item built around a bare View that carries the id, so no
 * real action bar is needed. The touch helpers give every MotionEvent an explicit time, so gesture
 * tests never wait on the real clock.
 */
package com.jalmebex.PicFolder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.os.Environment;

import com.jalmebex.folders.ScanTestSupport;
import com.jalmebex.support.menu.IconMenuItem;
import com.salensw.PicFolder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /**
     * Holds the picture file of the latest start call; each start writes it anew.
     */
    File picture;

    /**
     * Each call makes the picture in the Trip folder of external storage and points the intent at
     * it, so the extras a test puts on the intent are its only input.
     */
    CropActivity start(Intent intent) throws Exception {
        picture = ScanTestSupport.picture(new File(Environment.getExternalStorageDirectory(), "Trip"), "a.png", 0xFF112233, 1000);
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(picture));
        // The face search keeps the view busy a moment; only its own test waits for it.
        if (!intent.hasExtra("noFaceDetection"))
            intent.putExtra("noFaceDetection", true);
        // setup() takes the activity through create, start and resume, so the view is laid out and
        // the frame placed before the test touches it.
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    /**
     * Wraps a bare View with the given id as a menu item, which is all onOptionsItemSelected needs
     * to choose its branch by id.
     */
    static android.view.MenuItem item(CropActivity activity, int id) {
        android.view.View view = new android.view.View(activity);
        view.setId(id);
        return IconMenuItem.fromView(view);
    }

    /**
     * Opens the menu of the bar's item, then picks the entry at the position.
     */
    static void choose(CropActivity activity, int menuId, int position) {
        activity.onOptionsItemSelected(item(activity, menuId));
        // The entries appear in a popup window, or in an alert dialog when no popup is showing,
        // and the list is taken from whichever one is up.
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = popup != null && popup.isShowing()
                ? com.jalmebex.support.menu.MenuBuilderTest.findList(popup.getContentView())
                : org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The click passes the adapter's own id for the position, so a listener keyed on the id
        // and one keyed on the position see the same entry.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        // Runs the work the click posted to the main looper, so the new ratio or size is in place
        // when choose returns.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Crops with the frame as it starts, and waits for the result.
     */
    CropActivity crop(Intent intent) throws Exception {
        return finish(start(intent));
    }

    /**
     * Presses ok the same way as a menu pick, then polls until the activity finishes, since
     * finishing comes some time after the press rather than within it; only RESULT_OK passes.
     */
    CropActivity finish(CropActivity activity) throws Exception {
        android.view.View ok = new android.view.View(activity);
        ok.setId(R.id.ok);
        activity.onOptionsItemSelected(IconMenuItem.fromView(ok));
        ScanTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void theResultHasTheOutputSizeAndTheFrameTheRatio() throws Exception {
        // The on-screen frame keeps the 1:1 aspect while the returned bitmap takes outputX by
        // outputY, 40 by 30, so the two shapes are checked separately.
        CropActivity activity = crop(new Intent().putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("outputX", 40).putExtra("outputY", 30));
        Bitmap data = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(40, data.getWidth());
        assertEquals(30, data.getHeight());
        // Rounding may leave the selection's width and height one pixel apart.
        assertEquals(activity.view.selection.width(), activity.view.selection.height(), 1);
    }

    @Test
    public void outputWritesTheFile() throws Exception {
        File output = new File(Environment.getExternalStorageDirectory(), "cropped.png");
        // With an output URI and the PNG format the crop goes to that file, and pixel (1,1) must
        // equal the colour value start passed when it made the picture, which lossless PNG keeps
        // exactly.
        crop(new Intent().putExtra("output", Uri.fromFile(output)).putExtra("outputFormat", "PNG"));
        Bitmap written = BitmapFactory.decodeFile(output.getPath());
        assertTrue(written.getWidth() > 0);
        assertEquals(0xFF112233, written.getPixel(1, 1));
    }

    @Test
    public void aChosenRatioAndSizeGiveTheResultTheirShape() throws Exception {
        CropActivity activity = start(new Intent());
        // Entry 3 of the ratio menu must give 16:9, that is 1.78 within 0.1.
        choose(activity, R.id.ratio, 3);
        assertEquals(16f / 9, (float) activity.view.selection.width() / activity.view.selection.height(), 0.1f);
        // cropInfo mirrors the selection as "width x height".
        assertEquals(activity.view.selection.width() + " x " + activity.view.selection.height(), activity.cropInfo.getText().toString());
        // Entry 2 of the size menu then fixes the result at 640 by 480, whatever the frame covers.
        choose(activity, R.id.size, 2);
        Bitmap data = shadowOf(finish(activity)).getResultIntent().getParcelableExtra("data");
        assertEquals(640, data.getWidth());
        assertEquals(480, data.getHeight());
    }

    @Test
    public void aCustomRatioWithAZeroIsRefused() throws Exception {
        CropActivity activity = start(new Intent().putExtra("aspectX", 4).putExtra("aspectY", 3));
        // Position RATIOS.length is the first entry past the fixed ratios, and it opens a dialog
        // with two number fields.
        choose(activity, R.id.ratio, CropActivity.RATIOS.length);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        java.util.List<android.widget.EditText> edits = com.jalmebex.ui.dialog.AlertHelperTest.edits(dialog);
        // A 0 for one side is refused with the crop_invalid toast, and the 4:3 from the intent
        // stays.
        edits.get(0).setText("0");
        edits.get(1).setText("5");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.crop_invalid), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(4, activity.aspectX);
        assertEquals(3, activity.aspectY);
    }

    @Test
    public void theCropGoesToTheAppChosenToSendItTo() throws Exception {
        // Registering a resolve entry for ACTION_SEND of image/jpeg makes the package manager list
        // other.app when the share choices are built.
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.name = "Editor";
        info.activityInfo.packageName = "other.app";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "other.app";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
        CropActivity activity = start(new Intent().putExtra("noFaceDetection", true));
        activity.onOptionsItemSelected(item(activity, R.id.share));
        // The share choices come in an alert dialog, and entry 0 is other.app, the only registered
        // handler.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ScanTestSupport.waitFor(activity::isFinishing);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("other.app", sent.getComponent().getPackageName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must name a file with content, so the crop was saved before the send
        // started.
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void faceDetectionRunsOnceAndLeavesTheViewIdle() throws Exception {
        CropActivity activity = start(new Intent().putExtra("noFaceDetection", false));
        // Polls until the search has cleared its flag and the view's state is back at 0, after
        // which the frame must have a width.
        ScanTestSupport.waitFor(() -> !activity.view.needsFaceDetection && activity.view.state == 0);
        assertTrue(activity.view.cropRect.width() > 0);
    }

    /**
     * Builds a one-pointer event with equal down and event times, dispatches it, then recycles it
     * back to the pool.
     */
    static void touch(CropView view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Two fingers moving from (x1, x2) apart to (x3, x4) apart on the line y.
     */
    static void pinch(CropView view, float y, float x1, float x2, float x3, float x4) {
        // Pointer 0 goes down alone first. Step 0 adds pointer 1 with ACTION_POINTER_DOWN at index
        // 1, and steps 1 to 5 move both pointers linearly. For 100,200 to 50,250, step 2 puts them
        // at 80 and 220, and the gap widens from 100 to 200.
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        touch(view, t, MotionEvent.ACTION_DOWN, x1, y);
        for (int step = 0; step <= 5; step++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = x1 + (x3 - x1) * step / 5;
            b.x = x2 + (x4 - x2) * step / 5;
            a.y = b.y = y;
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Event times run 10 ms apart from the shared down time, so the view sees a steady
            // motion.
            MotionEvent event = MotionEvent.obtain(t, t + 10 * step, action, 2, props,
                    new MotionEvent.PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void aDragOnAnEdgeResizesTheFrame() throws Exception {
        CropActivity activity = start(new Intent());
        CropView view = activity.view;
        // The finger lands exactly on the frame's right edge at mid height, which takes hold of
        // that edge.
        float right = view.cropRect.right, y = view.cropRect.centerY();
        int width = view.selection.width();
        long t = android.os.SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, right, y);
        // Five moves of 10 px pull the edge 50 px left; the check only asks for more than 20.
        for (int i = 1; i <= 5; i++)
            touch(view, t + 20 * i, MotionEvent.ACTION_MOVE, right - 10 * i, y);
        touch(view, t + 200, MotionEvent.ACTION_UP, right - 50, y);
        assertTrue(view.cropRect.right < right - 20);
        assertTrue(view.selection.width() < width);
    }

    @Test
    public void aPinchZoomsThePictureUnderTheFrame() throws Exception {
        CropActivity activity = start(new Intent());
        CropView view = activity.view;
        int width = view.selection.width();
        // Outside the frame, which a finger on it would drag.
        pinch(view, 20, 100, 200, 50, 250);
        // The finger gap doubles, so the scale must pass 1.5, and with the picture larger under it
        // the frame covers fewer of its pixels, so the selection's width drops.
        assertTrue(view.getScale() > 1.5f);
        assertTrue(view.selection.width() < width);
    }

    @Test
    public void aDoubleTapZoomsThePictureAndTheFrame() throws Exception {
        CropActivity activity = start(new Intent());
        CropView view = activity.view;
        float cx = view.cropRect.centerX(), cy = view.cropRect.centerY();
        long t = android.os.SystemClock.uptimeMillis();
        // Two taps, each 50 ms long and 50 ms apart, at the frame's centre make a double tap.
        touch(view, t, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, t + 50, MotionEvent.ACTION_UP, cx, cy);
        touch(view, t + 100, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, t + 150, MotionEvent.ACTION_UP, cx, cy);
        // Advancing the main looper 500 ms lets the zoom animation play out, after which its field
        // is cleared and the scale rests at 2.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2f, view.getScale(), 0.01f);
        assertTrue(view.zoomAnimation == null);
    }

    @Test
    public void aSingleTapHidesTheBars() throws Exception {
        CropActivity activity = start(new Intent());
        long t = android.os.SystemClock.uptimeMillis();
        touch(activity.view, t, MotionEvent.ACTION_DOWN, 20, 20);
        touch(activity.view, t + 50, MotionEvent.ACTION_UP, 20, 20);
        // Advancing the main looper 500 ms runs delayed handlers before the bars are checked,
        // since the bars change only after that wait.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(!activity.getActionBar().isShowing());
        // Hiding the bars also sets the low-profile flag on the decor view.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0);
    }

    @Test
    public void aQuarterTurnTurnsTheResult() throws Exception {
        CropActivity activity = start(new Intent().putExtra("aspectX", 2).putExtra("aspectY", 1));
        // One press of rotate turns the picture a quarter, and the 2:1 frame must still lie within
        // the turned image's bounds.
        activity.onOptionsItemSelected(item(activity, R.id.rotate));
        Bitmap data = shadowOf(finish(activity)).getResultIntent().getParcelableExtra("data");
        // The frame keeps its 2:1 shape over the turned picture, which fills it.
        assertEquals(2f, (float) data.getWidth() / data.getHeight(), 0.05f);
        assertTrue(activity.view.imageBounds.contains(activity.view.cropRect));
    }
}
