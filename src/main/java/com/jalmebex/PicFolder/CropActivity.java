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
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.ui.activity.ShareActions;
import com.jalmebex.ui.activity.ThemedActivity;
import com.salensw.PicFolder.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Crops the picture of its intent, as asked by the crop extras: aspectX/aspectY fix the frame's
 * ratio, outputX/outputY the result's size; the result is written to "output" (in outputFormat),
 * or returned as "data" (also with return-data); circleCrop makes it round.
 */
public class CropActivity extends ThemedActivity implements Handler.Callback {
    /**
     * The ratios and sizes the menus offer, each (height << 32) | width.
     */
    static final long[] RATIOS = {pair(1, 1), pair(4, 3), pair(3, 4), pair(16, 9), pair(9, 16)};
    static final long[] SIZES = {pair(96, 96), pair(480, 480), pair(640, 480), pair(1280, 720)};

    int aspectX, aspectY, outputX, outputY;
    boolean returnData, circleCrop;
    /**
     * The crop is scaled to the output size; without, it keeps its own.
     */
    boolean scale = true;
    /**
     * A tap hides or shows the bars.
     */
    boolean barsToggleable = true;
    TextView cropInfo;
    Uri outputUri;
    Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    /**
     * The app the crop goes to instead of the starter, once done.
     */
    Intent target;
    CropView view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        outputUri = extras.getParcelable("output");
        returnData = extras.getBoolean("return-data");
        scale = extras.getBoolean("scale", true);
        circleCrop = "true".equals(extras.getString("circleCrop"));
        if (extras.getString("outputFormat") != null)
            outputFormat = Bitmap.CompressFormat.valueOf(extras.getString("outputFormat"));
        view = new CropView(this, new Handler(this));
        view.circle = circleCrop;
        view.needsFaceDetection = !extras.getBoolean("noFaceDetection");
        cropInfo = new TextView(this);
        cropInfo.setTextColor(0xFFFFFFFF);
        cropInfo.setPadding(16, 16, 16, 16);
        FrameLayout frame = new FrameLayout(this);
        frame.addView(view);
        frame.addView(cropInfo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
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

    static long pair(int width, int height) {
        return ((long) height << 32) | width;
    }

    /**
     * A ratio of 0 leaves the frame free; an output size of 0 keeps the selection's size. With
     * both an output size and no ratio, the ratio is the size's. A pair the user gave with one
     * side 0 is refused.
     */
    void applyCropSettings(int outX, int outY, int aspX, int aspY, boolean fromUser) {
        if (fromUser && ((aspX == 0) != (aspY == 0) || (outX == 0) != (outY == 0) || aspX < 0 || aspY < 0 || outX < 0 || outY < 0)) {
            Toast.makeText(this, R.string.crop_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        outputX = outX;
        outputY = outY;
        aspectX = aspX;
        aspectY = aspY;
        if (aspX > 0 && aspY > 0)
            view.setAspectRatio((float) aspX / aspY);
        else
            view.setAspectRatio(outX > 0 && outY > 0 ? (float) outX / outY : 0);
    }

    /**
     * The frame shows its size in the picture's pixels.
     */
    void updateCropInfo(TextView label, Rect selection) {
        label.setText(selection.width() + " x " + selection.height());
    }

    void toggleBars() {
        setHostBarsVisible(getActionBar() != null && !getActionBar().isShowing());
    }

    private void setHostBarsVisible(boolean visible) {
        if (getActionBar() != null) {
            if (visible)
                getActionBar().show();
            else
                getActionBar().hide();
        }
        setLowProfile(!visible);
    }

    /**
     * The ratios, ids 1000 on, and one of one's own.
     */
    void prepareTopMenu(Menu menu) {
        ArrayList<Long> ratios = new ArrayList<Long>();
        for (long ratio : RATIOS)
            ratios.add(ratio);
        CropMenuItemClickListener listener = new CropMenuItemClickListener(this, ratios, new ArrayList<Long>());
        for (int i = 0; i <= ratios.size(); i++) {
            String title = i < ratios.size() ? (ratios.get(i) & 0x7fffffff) + " : " + (ratios.get(i) >> 32) : getString(R.string.custom);
            menu.add(0, 1000 + i, 0, title).setOnMenuItemClickListener(listener);
        }
    }

    /**
     * The output sizes, ids 2000 on, and one of one's own.
     */
    void prepareBottomMenu(Menu menu) {
        ArrayList<Long> sizes = new ArrayList<Long>();
        for (long size : SIZES)
            sizes.add(size);
        CropMenuItemClickListener listener = new CropMenuItemClickListener(this, new ArrayList<Long>(), sizes);
        for (int i = 0; i <= sizes.size(); i++) {
            String title = i < sizes.size() ? (sizes.get(i) & 0x7fffffff) + " x " + (sizes.get(i) >> 32) : getString(R.string.custom);
            menu.add(0, 2000 + i, 0, title).setOnMenuItemClickListener(listener);
        }
    }

    /**
     * Crops into the cache, then sends the picture to the app of the intent.
     */
    void startTarget(Intent intent) {
        target = intent;
        outputUri = Uri.fromFile(new java.io.File(getCacheDir(), "crop.jpg"));
        outputFormat = Bitmap.CompressFormat.JPEG;
        view.setState(1);
        new Thread(new ReturnPictureTask(this, view, true), "crop").start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setItemShowAsAction(menu.add(0, R.id.ratio, 0, R.string.ratio), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        setItemShowAsAction(menu.add(0, R.id.size, 0, R.string.pic_resolution), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, R.id.rotate, 0, R.string.rotate);
        menu.add(0, R.id.share, 0, R.string.send_to);
        MenuItem ok = menu.add(0, R.id.ok, 0, android.R.string.ok);
        IconMenuItem.loadIcon(this, ok);
        setItemShowAsAction(ok, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ratio) {
            MenuBuilder.showPopupMenu(this, findViewById(R.id.ratio), new CropTopMenuValidator(this));
            return true;
        } else if (item.getItemId() == R.id.size) {
            MenuBuilder.showPopupMenu(this, findViewById(R.id.size), new CropBottomMenuValidator(this));
            return true;
        } else if (item.getItemId() == R.id.rotate) {
            // A quarter turn about the frame, the picture still covering it.
            view.rotateBy(90, view.cropRect.centerX(), view.cropRect.centerY());
            view.fitImage(view.fitMode);
            return true;
        } else if (item.getItemId() == R.id.share) {
            ShareActions.chooseTarget(this, new Intent(Intent.ACTION_SEND).setType("image/jpeg"), new CropResolveListener(this));
            return true;
        } else if (item.getItemId() == R.id.ok && view.state == 0) {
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
        if (target != null && msg.what == RESULT_OK)
            startActivity(target.putExtra(Intent.EXTRA_STREAM, outputUri));
        else
            setResult(msg.what, (Intent) msg.obj);
        finish();
        return true;
    }
}
