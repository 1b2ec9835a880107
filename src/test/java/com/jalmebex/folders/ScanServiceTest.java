/*
 * Checks the folder scan end to end on Robolectric storage. Each test builds the same folder
 * layout, triggers a scan through QuickApp, waits for that scan's end message, then reads
 * QuickApp.folderCache. The layout mixes two plain picture folders, a folder with an extra empty
 * file, a folder on the excluded list and a folder with only a text file, so one setup covers
 * inclusion, hiding and exclusion. listedPaths turns the cache into a sorted path list so
 * assertions do not depend on scan order.
 */
package com.jalmebex.folders;

import android.os.Environment;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.image.BitmapImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static com.jalmebex.folders.ScanTestSupport.picture;
import static com.jalmebex.folders.ScanTestSupport.scan;
import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanServiceTest {

    final File root = Environment.getExternalStorageDirectory();
    final File camera = new File(root, "DCIM/Camera");
    final File trip = new File(root, "Pictures/Trip");
    final File hidden = new File(root, "Pictures/Hidden");
    final File excluded = new File(root, "Download/Excluded");

    void makeFolders() throws Exception {
        waitFor(() -> QuickApp.mediaLoader.ready);
        // Times are in seconds: a.jpg at 1000000 and b.jpg at 1000100, so b.jpg is the newer, and
        // the folder's own time is set to match it.
        picture(camera, "a.jpg", 0xFFFF0000, 1000000);
        picture(camera, "b.jpg", 0xFF00FF00, 1000100);
        camera.setLastModified(1000100 * 1000L);
        picture(trip, "c.png", 0xFF0000FF, 2000000);
        trip.setLastModified(2000000 * 1000L);
        picture(hidden, "d.jpg", 0xFFFFFF00, 3000000);
        // Hidden differs from Trip by this empty extra file; the tests expect Hidden to be listed
        // only when showHidden is set.
        new File(hidden, "!qpicfake.jpg").createNewFile();
        picture(excluded, "e.jpg", 0xFF00FFFF, 4000000);
        // Documents holds no picture, so it must never appear in the listing.
        new File(root, "Documents").mkdirs();
        new File(root, "Documents/notes.txt").createNewFile();
        // Passing true stores Excluded on the excluded list, which keeps it out of the listing
        // even with showHidden on.
        ArrayList<String> paths = new ArrayList<String>(Collections.singletonList(excluded.getPath()));
        FolderListStore.getInstance(RuntimeEnvironment.getApplication()).setIncluded(paths, true);
    }

    static ArrayList<String> listedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < QuickApp.folderCache.count(); i++)
            paths.add(QuickApp.folderCache.get(i).getPath());
        // Sorting puts DCIM/Camera before Pictures/Trip whatever order the cache holds them in.
        Collections.sort(paths);
        return paths;
    }

    @Test
    public void fullScanListsExactlyTheFoldersWithMedia() throws Exception {
        makeFolders();
        scan(3, () -> QuickApp.requestRefresh(true));

        assertEquals(java.util.Arrays.asList(camera.getPath(), trip.getPath()), listedPaths());
        // A new listing of the camera folder serves as the lookup key for indexOf.
        FolderListing cameraFolder = QuickApp.folderCache.get(QuickApp.folderCache.indexOf(new FolderListing(camera, 0)));
        assertEquals(2, cameraFolder.size());
        // cachedModTime is in seconds: the folder time set to 1000100 * 1000 ms reads back as
        // 1000100.
        assertEquals(1000100, cameraFolder.cachedModTime);
        // A camera folder sorts newest first.
        assertEquals("b.jpg", cameraFolder.entryAt(0).name);
    }

    @Test
    public void showHiddenListsTheMarkedFolder() throws Exception {
        makeFolders();
        QuickApp.mediaLoader.showHidden = true;
        scan(3, () -> QuickApp.requestRefresh(true));
        assertTrue(listedPaths().contains(hidden.getPath()));
        assertFalse(listedPaths().contains(excluded.getPath()));
    }

    @Test
    public void aChangeShowsAfterARefresh() throws Exception {
        makeFolders();
        scan(3, () -> QuickApp.requestRefresh(true));

        picture(trip, "f.jpg", 0xFF888888, 2000500);
        trip.setLastModified(2000500 * 1000L);
        new File(camera, "a.jpg").delete();
        new File(camera, "b.jpg").delete();
        camera.delete();
        // The second scan is of kind 1, started by requestRefresh(false). It must still drop the
        // deleted camera folder and count f.jpg beside c.png, for a size of 2.
        scan(1, () -> QuickApp.requestRefresh(false));

        assertEquals(Collections.singletonList(trip.getPath()), listedPaths());
        assertEquals(2, QuickApp.folderCache.get(0).size());
    }

    @Test
    public void foldersOfTheLastRunShowBeforeTheScan() throws Exception {
        makeFolders();
        scan(3, () -> QuickApp.requestRefresh(true));
        // Both the in-memory cache and the loader's folder database are emptied, so only
        // loadDatabase can bring Trip back without a scan.
        QuickApp.folderCache.clear(true);
        QuickApp.mediaLoader.folderDatabase.clear();
        assertNull(QuickApp.folderCache.find(null, android.net.Uri.fromFile(trip)));

        new ScanService(RuntimeEnvironment.getApplication()).loadDatabase();
        assertNotNull(QuickApp.folderCache.find(null, android.net.Uri.fromFile(trip)));
    }

    @Test
    public void thumbnailIsDecodedAndHandedToItsListener() throws Exception {
        makeFolders();
        scan(3, () -> QuickApp.requestRefresh(true));
        FolderListing folder = QuickApp.folderCache.find(null, android.net.Uri.fromFile(trip));
        // The lambda cannot assign locals, so the listener stores its arguments in this array.
        Object[] loaded = new Object[2];
        QuickApp.thumbnailLoader.loadThumbnail(folder.entryAt(0), true, (item, image) -> {
            loaded[0] = item;
            loaded[1] = image;
        });
        waitFor(() -> loaded[1] != null);
        assertEquals(folder.entryAt(0), loaded[0]);
        BitmapImage image = (BitmapImage) loaded[1];
        assertEquals(QuickApp.thumbnailSize.width, image.getWidth());
        // Trip's first entry is c.png, the only picture written there, so any pixel of its
        // thumbnail has c.png's colour.
        assertEquals(0xFF0000FF, image.getBitmap().getPixel(5, 5));
    }

    @Test
    public void aMountedVolumeIsScannedAgain() throws Exception {
        // The gallery is set up first so an activity exists when the mount broadcast goes out.
        org.robolectric.Robolectric.buildActivity(com.jalmebex.PicFolder.GalleryActivity.class).setup();
        makeFolders();
        scan(3, () -> {
            RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(
                    android.content.Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.fromFile(root)));
            // Idling the main looper for 500 ms delivers the broadcast; returning true means it is
            // sent only once.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            return true;
        });
        assertEquals(java.util.Arrays.asList(camera.getPath(), trip.getPath()), listedPaths());
    }
}
