package com.jalmebex.PicFolder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

    File picture;

    /**
     * Crops with the frame as it starts, and waits for the result.
     */
    CropActivity crop(Intent intent) throws Exception {
        picture = ScanTestSupport.picture(new File(Environment.getExternalStorageDirectory(), "Trip"), "a.png", 0xFF112233, 1000);
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(picture));
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        android.view.View ok = new android.view.View(activity);
        ok.setId(R.id.ok);
        activity.onOptionsItemSelected(IconMenuItem.fromView(ok));
        ScanTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void theResultHasTheOutputSizeAndTheFrameTheRatio() throws Exception {
        CropActivity activity = crop(new Intent().putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("outputX", 40).putExtra("outputY", 30));
        Bitmap data = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(40, data.getWidth());
        assertEquals(30, data.getHeight());
        assertEquals(activity.view.selection.width(), activity.view.selection.height(), 1);
    }

    @Test
    public void outputWritesTheFile() throws Exception {
        File output = new File(Environment.getExternalStorageDirectory(), "cropped.png");
        crop(new Intent().putExtra("output", Uri.fromFile(output)).putExtra("outputFormat", "PNG"));
        Bitmap written = BitmapFactory.decodeFile(output.getPath());
        assertTrue(written.getWidth() > 0);
        assertEquals(0xFF112233, written.getPixel(1, 1));
    }
}
