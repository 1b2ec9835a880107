package com.jalmebex.PicFolder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.ui.activity.ThemedActivity;
import com.salensw.PicFolder.R;

import java.io.InputStream;

/**
 * Crops the picture of its intent, as asked by the crop extras: aspectX/aspectY fix the frame's
 * ratio, outputX/outputY the result's size; the result is written to "output" (in outputFormat),
 * or returned as "data" (also with return-data); circleCrop makes it round.
 */
public class CropActivity extends ThemedActivity implements Handler.Callback {
    int aspectX, aspectY, outputX, outputY;
    boolean returnData, circleCrop;
    Uri outputUri;
    Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    CropView view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        outputUri = extras.getParcelable("output");
        returnData = extras.getBoolean("return-data");
        circleCrop = "true".equals(extras.getString("circleCrop"));
        if (extras.getString("outputFormat") != null)
            outputFormat = Bitmap.CompressFormat.valueOf(extras.getString("outputFormat"));
        view = new CropView(this, new Handler(this));
        view.circle = circleCrop;
        FrameLayout frame = new FrameLayout(this);
        frame.addView(view);
        setContentView(frame);
        setHomeUpEnabled(true);
        Bitmap bitmap = load(getIntent().getData());
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        view.setBitmap(bitmap);
        applyCropSettings(extras.getInt("outputX"), extras.getInt("outputY"), extras.getInt("aspectX"), extras.getInt("aspectY"), false);
    }

    /**
     * The picture, sampled down to at most twice the screen's larger side.
     */
    private Bitmap load(Uri uri) {
        try {
            int max = 2 * Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max)
                options.inSampleSize *= 2;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A ratio of 0 leaves the frame free; an output size of 0 keeps the selection's size. With
     * both an output size and no ratio, the ratio is the size's.
     */
    void applyCropSettings(int outX, int outY, int aspX, int aspY, boolean fromUser) {
        outputX = outX;
        outputY = outY;
        aspectX = aspX;
        aspectY = aspY;
        if (aspX > 0 && aspY > 0)
            view.setAspectRatio((float) aspX / aspY);
        else
            view.setAspectRatio(outX > 0 && outY > 0 ? (float) outX / outY : 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem ok = menu.add(0, R.id.ok, 0, android.R.string.ok);
        IconMenuItem.loadIcon2(this, ok);
        setItemShowAsAction(ok, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ok && view.state == 0) {
            view.setState(1);
            new Thread(new ReturnPictureTask(this, view, true), "crop").start();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The cropped picture is ready: it is the activity's result.
     */
    @Override
    public boolean handleMessage(Message msg) {
        setResult(msg.what, (Intent) msg.obj);
        finish();
        return true;
    }
}
