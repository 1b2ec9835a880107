/*
 * Brings the whole app up under Robolectric and leaves console text plus a PNG. Order matters:
 * files reach storage first, then the media provider is registered and fed them, then the cloud
 * settings are written. Only when the media loader reports ready is an activity built. After setup
 * the run sleeps and drains the main looper so late work lands, then walks the view tree for texts
 * and draws the decor view into a bitmap.
 */
package com.jalmebex;

import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.ScanTestSupport;
import com.jalmebex.ui.view.GridAdapter;
import com.jalmebex.ui.view.ImageGridView;
import com.jalmebex.ui.view.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's start under Robolectric (README): copies the pictures folder given as -Dpictures into
 * the device's storage, registers the stand-in media index and has it index the storage, runs the stand-in cloud server over
 * the folder given as -Dcloud, waits for the folder scan, starts the
 * launcher from the manifest (with -Dopen, to view that folder or picture of the storage), prints
 * the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String pictures = System.getProperty("pictures");
        // Copying replaces files already on storage, so a rerun over the same -Dpictures refreshes
        // them rather than failing.
        if (pictures != null && !pictures.isEmpty())
            copy(new File(pictures), Environment.getExternalStorageDirectory());
        // The provider is registered before it is fed, since the scan below goes through the
        // application's content resolver.
        ScanTestSupport.registerMediaStore();
        stubs.MediaStoreProvider.scan(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Environment.getExternalStorageDirectory());
        // -Dcloud names a folder that the stand-in cloud server serves; the settings point at it.
        String cloud = System.getProperty("cloud");
        if (cloud != null && !cloud.isEmpty()) {
            stubs.CloudServer server = ScanTestSupport.cloudServer(new File(cloud));
            System.out.println("cloud stand-in at " + server.url() + " over " + cloud);
        }
        // -Dopen names a folder or a picture of the storage to open, as a VIEW of it does.
        String open = System.getProperty("open");
        // A relative path is resolved under storage, so -Dopen=DCIM/Camera becomes a file URI for
        // storage/DCIM/Camera; with no -Dopen the launcher's MAIN intent is used.
        Intent intent = open == null || open.isEmpty() ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), open)));
        // This wait happens before any activity exists, so the screen is built after the loader
        // has finished rather than alongside it.
        ScanTestSupport.waitFor(() -> QuickApp.mediaLoader.ready);
        // -Dshortcut holds a launcher shortcut's info: the shortcut screen starts with it instead.
        String shortcut = System.getProperty("shortcut");
        // When -Dshortcut is set it wins: the intent built from -Dopen is then ignored, and
        // ShortcutActivity gets the shortcut string as its EXTRA_INFO extra.
        android.app.Activity activity = shortcut == null || shortcut.isEmpty()
                ? Robolectric.buildActivity(GalleryActivity.class, intent).setup().get()
                : Robolectric.buildActivity(com.jalmebex.PicFolder.gallery.ShortcutActivity.class, new Intent()
                        .putExtra(com.jalmebex.PicFolder.gallery.Constants.EXTRA_INFO, shortcut)).setup().get();
        // The real-time sleep gives background threads time to finish, and waitFor with an
        // always-true condition then only drains the main looper, delivering what they posted.
        Thread.sleep(1000);
        ScanTestSupport.waitFor(() -> true);
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // createBitmap throws for a zero width or height, so this needs the decor view to have
        // been laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + decor.getWidth() + "x" + decor.getHeight() + " written to target/screen.png");
    }

    static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles())
                copy(child, new File(to, child.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void printTexts(View view) throws Exception {
        // An invisible view returns before the recursion below, so nothing inside a hidden or gone
        // subtree is printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("text: " + ((TextView) view).getText());
        if (view instanceof ImageGridView) {
            // The grid draws its cells' texts itself.
            ImageGridView grid = (ImageGridView) view;
            // One ItemInfo is refilled for each cell. The grid's adapter is read from its declared
            // field by reflection, and a cell's first extra text is appended only when set.
            ItemInfo info = new ItemInfo(grid);
            for (int i = 0; i < grid.getCount(); i++) {
                java.lang.reflect.Field field = ImageGridView.class.getDeclaredField("adapter");
                field.setAccessible(true);
                ((GridAdapter) field.get(grid)).getItem(i, info);
                System.out.println("cell: " + info.title + (info.texts[0] != null ? " " + info.texts[0] : ""));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printTexts(group.getChildAt(i));
        }
    }
}
