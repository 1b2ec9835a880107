/*
 * Exercises the thumbnail grid of one folder. open writes three JPEGs whose EXIF taken dates and
 * file times run in opposite orders, indexes and scans them, launches the gallery with a given
 * intent, and taps Trip in the folder list. select and press imitate a long-click selection and a
 * menu choice, and cells reads the grid order back as names. The tests then check sorting, file
 * operations, sharing, upload, move, pick and crop results, and video playback against the disk,
 * the media index and the started intents.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.PicFolder.CropActivity;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.PlayerActivity;
import com.jalmebex.PicFolder.CloudProvider;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.PicFolder.UploadToCloudService;
import com.jalmebex.support.provider.ProviderUris;
import com.jalmebex.folders.FolderListStore;
import com.jalmebex.support.menu.MenuBuilderTest;
import com.salensw.PicFolder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalmebex.folders.ScanTestSupport.picture;
import static com.jalmebex.folders.ScanTestSupport.registerMediaStore;
import static com.jalmebex.folders.ScanTestSupport.scan;
import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static com.jalmebex.ui.browse.FolderOperationsTest.pressOk;
import static com.jalmebex.ui.browse.FolderOperationsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailPageTest {

    /**
     * root is external storage; trip is the folder under test and album destinations are made
     * beside it.
     */
    final File root = Environment.getExternalStorageDirectory();
    final File trip = new File(root, "Trip");
    GalleryActivity activity;
    ThumbnailPage page;

    /**
     * A picture taken at the EXIF date, its file time a day later.
     */
    File taken(String name, String date, long fileSec) throws Exception {
        // saveAttributes writes the file again, so the file time is set only after the EXIF date
        // is saved; fileSec is in seconds and is multiplied to milliseconds.
        File file = picture(trip, name, 0xFF336699, fileSec);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, date);
        exif.saveAttributes();
        file.setLastModified(fileSec * 1000);
        return file;
    }

    /**
     * Three pictures: b.jpg taken first, c.jpg last, a.jpg between; the file times run the other
     * way. The folder list opens Trip.
     */
    void open(Intent start) throws Exception {
        open(start, 3);
    }

    void open(Intent start, int files) throws Exception {
        registerMediaStore();
        waitFor(() -> QuickApp.mediaLoader.ready);
        // Taken dates run b (May 1), a (May 2), c (May 3), while file times run b (4000000 s), a
        // (3000000 s), c (2000000 s), so sorting by either gives a different order than sorting by
        // name.
        taken("a.jpg", "2020:05:02 10:00:00", 3000000);
        taken("b.jpg", "2020:05:01 10:00:00", 4000000);
        taken("c.jpg", "2020:05:03 10:00:00", 2000000);
        // Each file is also added to the media index, which the hide test later queries.
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"})
            QuickApp.mediaIndex.addFile(new File(trip, name).getPath());
        scan(3, () -> QuickApp.requestRefresh(true));
        activity = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
        FolderListPage folders = (FolderListPage) activity.getTopPage();
        // Trip is picked by the index of its folder cache entry, not by position, since other
        // folders may be listed too.
        folders.adapter.onItemClick(folders.folderList.indexOf(QuickApp.folderCache.find(activity, Uri.fromFile(trip))));
        page = (ThumbnailPage) activity.getTopPage();
        // files is the count the grid must reach before a test starts; the video test passes 4.
        waitFor(() -> page.folder.size() == files);
    }

    void open() throws Exception {
        open(new Intent(Intent.ACTION_MAIN));
    }

    List<String> cells() {
        // Names in the grid's current order, read from the folder's entries.
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < page.folder.size(); i++)
            names.add(page.folder.entryAt(i).name);
        return names;
    }

    /**
     * A new selection: the one before ends first.
     */
    void select(String... names) throws Exception {
        // Any earlier action mode is ended first, so a long-click always starts a new selection
        // holding just the first name; later names are added by ordinary clicks.
        if (page.host.isActionModeActive())
            page.host.setActionModeEnabled(false);
        page.adapter.onItemLongClick(cells().indexOf(names[0]));
        waitFor(() -> true);
        for (int i = 1; i < names.length; i++)
            page.adapter.onItemClick(cells().indexOf(names[i]));
    }

    /**
     * Builds a menu item from a bare view carrying the id, so actions can be triggered without
     * inflating a menu.
     */
    android.view.MenuItem item(int id) {
        android.view.View view = new android.view.View(activity);
        view.setId(id);
        return com.jalmebex.support.menu.IconMenuItem.fromView(view);
    }

    void press(int id) throws Exception {
        page.host.onOptionsItemSelected(item(id));
        waitFor(() -> true);
    }

    @Test
    public void theGridShowsTheFolderAndSortsByTakenDate() throws Exception {
        open();
        assertEquals(3, page.listView.getCount());
        // Name order comes first: a, b, c.
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), cells());
        page.onOptionsItemSelected(item(R.id.sort_by_date_desc));
        // By file date, newest first: b (4000000) then a (3000000) then c (2000000).
        waitFor(() -> cells().get(0).equals("b.jpg"));
        assertEquals(Arrays.asList("b.jpg", "a.jpg", "c.jpg"), cells());
        page.onOptionsItemSelected(item(R.id.sort_by_taken_date));
        // By taken date, newest first: c (May 3), a (May 2), b (May 1).
        waitFor(() -> cells().get(0).equals("c.jpg"));
        assertEquals(Arrays.asList("c.jpg", "a.jpg", "b.jpg"), cells());
    }

    @Test
    public void renameAndRenameByDate() throws Exception {
        open();
        select("a.jpg");
        press(R.id.rename);
        // Only the base name is typed; the .jpg extension is kept.
        type("first");
        assertTrue(new File(trip, "first.jpg").exists());
        assertTrue(cells().contains("first.jpg"));

        select("b.jpg", "c.jpg");
        press(R.id.rename_by_date);
        // "day" holds no date fields, so the dialog stays open and b.jpg keeps its name.
        type("day");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(new File(trip, "b.jpg").exists());

        select("b.jpg", "c.jpg");
        press(R.id.rename_by_date);
        // With %Y-%M-%D each file takes its EXIF date: b.jpg becomes 2020-05-01.jpg and c.jpg
        // becomes 2020-05-03.jpg.
        type("%Y-%M-%D");
        waitFor(() -> new File(trip, "2020-05-01.jpg").exists());
        assertTrue(new File(trip, "2020-05-03.jpg").exists());
        assertFalse(new File(trip, "c.jpg").exists());
    }

    @Test
    public void timesRotationHidingAndDeleting() throws Exception {
        open();
        select("a.jpg");
        press(R.id.sync_time);
        File a = new File(trip, "a.jpg");
        // The task ends the selection once done.
        waitFor(() -> !page.host.isActionModeActive());
        // The expected file time is the EXIF date parsed in the default time zone, the same way
        // the taken date is read.
        assertEquals(new java.text.SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse("2020:05:02 10:00:00").getTime(), a.lastModified());

        select("b.jpg");
        press(R.id.rotate);
        waitFor(() -> !page.host.isActionModeActive());
        // A single rotate leaves the EXIF orientation at 90 degrees.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(new File(trip, "b.jpg").getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

        select("b.jpg");
        press(R.id.hide);
        waitFor(() -> !cells().contains("b.jpg"));
        // Hiding drops the file from the grid and from the media index, where it is looked up
        // under type 'I'.
        assertEquals(null, QuickApp.mediaIndex.findId(new File(trip, "b.jpg").getPath(), 'I'));

        select("c.jpg");
        press(R.id.delete);
        // Deleting waits for the confirm dialog's OK before it removes the file.
        pressOk();
        assertFalse(new File(trip, "c.jpg").exists());
        assertEquals(Arrays.asList("a.jpg"), cells());
    }

    @Test
    public void anExcludedPathLeavesTheFolderList() throws Exception {
        open();
        press(R.id.exclude);
        type(trip.getPath());
        // The excluded list is read first and then emptied.
        ArrayList excluded = FolderListStore.getInstance(activity).getFolderPaths(true);
        FolderListStore.getInstance(activity).setIncluded(new ArrayList(), true);
        assertTrue(excluded.contains(trip.getPath()));
        assertEquals(null, QuickApp.folderCache.find(activity, Uri.fromFile(trip)));
    }

    /**
     * An app, other.app/Receiver, that takes the intent.
     */
    static ResolveInfo shareTarget(Intent intent) {
        // Registers a stand-alone app, other.app/Receiver, with the package manager shadow for
        // this exact intent, so the share chooser lists it.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.name = "Receiver";
        target.activityInfo.packageName = "other.app";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "other.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, target);
        return target;
    }

    @Test
    public void shareSendsTheFilesToTheChosenApp() throws Exception {
        open();
        // Two selected files go out as SEND_MULTIPLE, so the target is registered for that action
        // first.
        ResolveInfo target = shareTarget(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"));
        select("a.jpg", "b.jpg");
        press(R.id.share);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        list.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("other.app", "Receiver"), sent.getComponent());
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // One selected file goes out as SEND, so the same target is registered for it as well; the
        // intent then carries one stream URI instead of a list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        select("c.jpg");
        press(R.id.share);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.fromFile(new File(trip, "c.jpg")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void uploadSendsTheSelectedPicturesToTheChosenAccount() throws Exception {
        // A cloud server backed by a temporary folder, with one Dropbox account added for user
        // "ann".
        stubs.CloudServer server = com.jalmebex.folders.ScanTestSupport.cloudServer(java.nio.file.Files.createTempDirectory("cloud").toFile());
        try {
            String account = com.jalmebex.folders.ScanTestSupport.addAccount(server, com.jalmebex.cloud.CloudType.DROPBOX, "dropbox", "ann");
            open();
            select("a.jpg", "b.jpg");
            press(R.id.upload);
            ListView accounts = ShadowAlertDialog.getLatestAlertDialog().getListView();
            // The account reads as its service's title over its user.
            android.view.View row = accounts.getAdapter().getView(0, null, accounts);
            assertEquals("Dropbox", ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals("ann", ((TextView) row.findViewById(R.id.summary)).getText().toString());
            accounts.performItemClick(null, 0, 0);
            // Robolectric only records started services, so each recorded intent is passed by hand
            // to one service instance.
            UploadToCloudService service = Robolectric.buildService(UploadToCloudService.class).create().get();
            for (Intent intent = shadowOf(activity).getNextStartedService(); intent != null; intent = shadowOf(activity).getNextStartedService())
                service.onStartCommand(intent, 0, 0);
            waitFor(() -> !service.hasTasks());
            // The upload is checked through the cloud provider's children of the account root,
            // then by comparing the bytes of a.jpg on both sides.
            Cursor children = activity.getContentResolver().query(ProviderUris.buildChildrenUri(CloudProvider.AUTHORITY, account + ":/"),
                    new String[] { "_display_name" }, null, null, null);
            assertEquals(2, children.getCount());
            children.close();
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File(trip, "a.jpg").toPath()),
                    java.nio.file.Files.readAllBytes(new File(server.folder("dropbox"), "a.jpg").toPath())));
        } finally {
            // The server is stopped even if an assertion fails.
            server.stop();
        }
    }

    @Test
    public void moveTakesTheFilesToTheChosenFolder() throws Exception {
        open();
        File album = new File(root, "Album");
        album.mkdirs();
        select("a.jpg", "b.jpg");
        press(R.id.move);
        // The folder chooser list is found in the dialog and Album is located by its adapter
        // position, not by a fixed index.
        ListView folders = MenuBuilderTest.findList(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        int index = ((ArrayAdapter) folders.getAdapter()).getPosition("Album");
        folders.performItemClick(null, index, index);
        pressOk();
        waitFor(() -> new File(album, "b.jpg").exists());
        assertTrue(new File(album, "a.jpg").exists());
        assertFalse(new File(trip, "a.jpg").exists());
        // Both moved files leave the grid, which ends with c.jpg alone.
        waitFor(() -> cells().size() == 1);
        assertEquals(Arrays.asList("c.jpg"), cells());
    }

    @Test
    public void pickReturnsTheTappedPicture() throws Exception {
        // With PICK, tapping a picture returns it as the result with a data URI and finishes the
        // activity instead of opening the viewer.
        open(new Intent(Intent.ACTION_PICK).setType("image/*"));
        page.adapter.onItemClick(cells().indexOf("a.jpg"));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getData() != null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickWithCropStartsTheCropScreenAndReturnsItsResult() throws Exception {
        // With crop requested, a tap starts CropActivity for result with request code 2; the
        // output size is 40 x 30.
        open(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra("crop", "true").putExtra("outputX", 40).putExtra("outputY", 30));
        page.adapter.onItemClick(cells().indexOf("b.jpg"));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());

        // A 40 x 30 bitmap stands for the crop screen's output, and the gallery passes the "data"
        // extra on as its own result.
        Intent cropped = new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, cropped);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("data"));
    }

    @Test
    public void aVideoPlaysInThePlayer() throws Exception {
        // A file named clip.mp4 written by the picture helper; it brings the folder to four files.
        picture(trip, "clip.mp4", 0, 1000);
        open(new Intent(Intent.ACTION_MAIN), 4);
        waitFor(() -> true);
        page.adapter.onItemClick(cells().indexOf("clip.mp4"));
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), played.getComponent().getClassName());
        assertTrue(played.getData().getPath().endsWith("clip.mp4"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, played).setup().get();
        // The player's video view is taken as the first child of its content view.
        android.widget.VideoView video = (android.widget.VideoView) ((android.view.ViewGroup) player.contentView).getChildAt(0);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("clip.mp4"));
    }
}
