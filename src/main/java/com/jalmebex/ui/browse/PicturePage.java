/*
 * Shows one picture of a folder full screen and pages through the other pictures of that folder.
 * onCreate takes the list from the intent's "folder" extra, or builds it from the file's
 * directory, and currentFile always follows fileList.position. A cached picture shows at once. A
 * MSG_LOAD then asks the picture loader for a screen-size decode, and its MSG_LOADED reply
 * replaces the shown picture only if it still belongs to currentFile. Loads and slideshow steps
 * share the one handler, so onPause and onDestroy take them off before the page goes.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.PlayerActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.bean.LocalFile;
import com.jalmebex.bean.CommonFolder;
import com.jalmebex.bean.LocalFolder;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.support.image.ImageDetails;
import com.jalmebex.support.image.Picture;
import com.jalmebex.support.image.PictureLoader;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.provider.ProviderUris;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.activity.ResolveInfoListener;
import com.jalmebex.ui.activity.ShareActions;
import com.jalmebex.ui.dialog.AlertHelper;
import com.jalmebex.ui.view.PictureView;
import com.salensw.PicFolder.R;

import java.io.File;

/**
 * The picture viewer: the picture of the intent's Uri full screen, paged through the pictures of
 * its folder, zoomed and panned; a tap shows or hides the bars. Its menu runs a slideshow at the
 * "slideshow_interval" preference (seconds), and deletes, shares, turns or describes the picture.
 */
public class PicturePage extends BasePage implements Handler.Callback, View.OnClickListener {
    /**
     * Sent to load the current picture at screen size.
     */
    static final int MSG_LOAD = 3000;

    /**
     * The pictures paged through; its position is the index of currentFile, which onCreate and
     * delete set together.
     */
    CommonFolder fileList;
    CommonFile currentFile;
    Picture currentPicture;
    PictureView pictureView;
    TextView infoView;
    /**
     * Made with this page as its callback, so loader replies and slideshow steps all arrive in
     * handleMessage or run on the thread that built the page, one at a time.
     */
    final Handler handler = new Handler(this);
    final Gestures gestures = new Gestures();
    /**
     * Cleared at every MSG_LOAD; while it is not null, a loaded picture of type 1 is dropped, and
     * any other keeps the view's current zoom scale.
     */
    Object zoomer;
    boolean forward = true, pendingZoom, paged = true, zoomOnLoad;
    /**
     * 2 while the slideshow runs.
     */
    int mode;
    /**
     * Each step moves one picture forward and posts itself again after interval(). Leaving mode 2
     * or reaching the last picture sets mode to 0 and stops the chain; at the fifth of five
     * pictures canMove(1) fails.
     */
    private final Runnable slideshowStep = new Runnable() {
        @Override
        public void run() {
            if (mode == 2 && new ViewerPagerListener(PicturePage.this).canMove(1)) {
                new ViewerPagerListener(PicturePage.this).onMove(1);
                handler.postDelayed(this, interval());
            } else {
                mode = 0;
            }
        }
    };

    /**
     * When the last gesture was; a new one starts afresh.
     */
    static class Gestures {
        boolean enabled = true;
        long lastTime;

        void reset() {
            // Stamps the current time, so the next gesture is measured from now.
            lastTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate(Intent intent) {
        // A folder browsed elsewhere comes whole; a file's folder is read here.
        fileList = intent.getParcelableExtra("folder");
        // Without the extra, the list and its position come from the Uri's path, so the Uri must
        // name a file on the device.
        if (fileList == null)
            readFolder(new File(intent.getData().getPath()));
        currentFile = fileList.getFile(fileList.position);
        initViews();
    }

    /**
     * The pictures of the file's folder, at the file.
     */
    void readFolder(File file) {
        // A listing already in the folder cache saves reading the directory again.
        FolderListing folder = QuickApp.folderCache.find(host, Uri.fromFile(file.getParentFile()));
        if (folder == null) {
            folder = new FolderListing(file.getParentFile(), -1);
            folder.refresh(false);
        }
        fileList = new LocalFolder(new CommonFile('D', folder.getName(), null, 0, 0, 0, null, null), folder.getPath());
        // Only entries of type 'I' enter the list, so position counts pictures, not folder
        // entries: in [video, a.jpg, b.jpg], b.jpg gets position 1.
        for (int i = 0; i < folder.size(); i++) {
            if (folder.typeAt(i) == 'I') {
                fileList.insert(fileList.size(), new LocalFile('I', folder.getPath(), folder.entryAt(i).name, null, 0, 0,
                        folder.entryAt(i).modTime));
                if (folder.entryAt(i).name.equals(file.getName()))
                    fileList.position = fileList.size() - 1;
            }
        }
        // A file that was not among the listed pictures goes first, so the page always has it to
        // show; its lastModified in milliseconds becomes seconds, e.g. 1500000 to 1500.
        if (fileList.position < 0) {
            fileList.insert(0, new LocalFile('I', file.getParent(), file.getName(), null, 0, 0, file.lastModified() / 1000));
            fileList.position = 0;
        }
    }

    void initViews() {
        pictureView = new PictureView(host);
        pictureView.setPagingListener(new ViewerPagerListener(this));
        pictureView.setOnTapListener(this);
        infoView = new TextView(host);
        infoView.setVisibility(View.INVISIBLE);
        // A half-transparent black strip behind white text keeps the details readable over any
        // picture.
        infoView.setBackgroundColor(0xA0000000);
        infoView.setTextColor(0xFFFFFFFF);
        FrameLayout frame = new FrameLayout(host);
        frame.setBackgroundColor(0xFF000000);
        frame.addView(pictureView);
        frame.addView(infoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        contentView = frame;
        title = currentFile.getName();
        // The cached picture may be null; the title is set all the same, and the view waits for
        // the load.
        showPicture(QuickApp.pictureLoader.getCached(currentFile.getUri()), false);
        // A picture that is not on the device is fetched first.
        if (ProviderUris.isSlowPath(currentFile.getUri().toString()))
            new UpdateUriTask(this, host, getString(R.string.running_wait), 0, host.getContentResolver(), currentFile.getUri(),
                    QuickApp.thumbnails).execute();
        else
            handler.sendEmptyMessage(MSG_LOAD);
    }

    /**
     * Loads the current picture again.
     */
    void refreshView() {
        // Queued rather than run, so the load starts after the current message is handled.
        handler.sendEmptyMessage(MSG_LOAD);
    }

    /**
     * Plays a video in the app's player.
     */
    static void open(Activity activity, CommonFile file) {
        Intent intent = new Intent(Intent.ACTION_VIEW, file.getUri());
        // setClass sends the intent to PlayerActivity alone rather than to any app that views the
        // Uri.
        intent.setClass(activity, PlayerActivity.class);
        ActivityLauncher.start(activity, intent);
    }

    /**
     * After the zoom into the page, the bars hide.
     */
    @Override
    public void onResume() {
        // Only an animation still running when the page resumes gets the listener; with no
        // animation or an ended one, the bars stay as they are.
        Animation animation = contentView.getAnimation();
        if (animation != null && !animation.hasEnded())
            animation.setAnimationListener(new ZoomAnimationListener(this));
    }

    @Override
    public void onPause() {
        // The slideshow is not carried over a pause; it must be started again from the menu.
        mode = 0;
        handler.removeCallbacks(slideshowStep);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message and runnable, including MSG_LOAD and
        // slideshowStep, so none reaches a destroyed page.
        handler.removeCallbacksAndMessages(null);
        // The view lets go of the picture before it is released, so the view is never left holding
        // a released picture.
        pictureView.setPicture(null);
        if (currentPicture != null)
            currentPicture.release();
        currentPicture = null;
    }

    /**
     * The thumbnails below zoom out of the cell of the picture shown last.
     */
    @Override
    public boolean onBackPressed() {
        int count = host.getPageCount();
        // The page below is at count - 2; with only this page there is nothing to zoom back into.
        BasePage below = count > 1 ? host.pages.get(count - 2) : null;
        if (below instanceof ThumbnailPage) {
            ThumbnailPage thumbnails = (ThumbnailPage) below;
            RectF cell = new RectF();
            // The cell is looked up by the current file's name, so after paging the zoom ends on
            // the picture shown last, not the one first tapped; a cell that cannot be measured
            // means no zoom.
            if (thumbnails.listView.measureItem(thumbnails.folder.indexOfName(currentFile.getName()), cell))
                thumbnails.listView.startZoomAnimation(true, 250, cell);
        }
        // The picture fades as the page leaves, and is gone at the end.
        Animation fade = new AlphaAnimation(1, 0);
        fade.setDuration(250);
        fade.setAnimationListener(new HideOnAnimationEnd(this));
        pictureView.startAnimation(fade);
        // True: the press is handled here, and HideOnAnimationEnd takes over when the fade ends.
        return true;
    }

    /**
     * The index beside pos, kept within the list.
     */
    int nextIndex(int pos, boolean forward) {
        // Clamped at both ends: with 5 files, 4 forward stays 4 and 0 backward stays 0.
        return Math.max(0, Math.min(fileList.size() - 1, pos + (forward ? 1 : -1)));
    }

    /**
     * Decodes the file's picture now, at screen size.
     */
    Picture createPicture(CommonFile file, boolean scaleUp) {
        // A picture already in memory is used as it is; only a cache miss is decoded.
        Picture cached = QuickApp.pictureLoader.getCached(file.getUri());
        return cached != null ? cached : QuickApp.pictureLoader.decode(file.getUri(), PictureLoader.SCREEN);
    }

    /**
     * Shows the picture, if any, and the name of the current file.
     */
    void showPicture(Picture picture, boolean paging) {
        if (picture != null)
            pictureView.setPicture(picture);
        // pendingZoom is true only for a picture of type 1; a null picture clears it.
        pendingZoom = picture != null && picture.type == 1;
        setTitle(currentFile.getName());
        // Hidden details are not rebuilt here; the details item calls describe when it shows them.
        if (infoView.getVisibility() == View.VISIBLE)
            infoView.setText(describe());
    }

    void setControlsVisible(boolean visible) {
        setHidden(!visible);
    }

    void setLoading(boolean loading) {
        host.setProgressIndeterminate(loading);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_LOAD) {
            setLoading(true);
            zoomer = null;
            QuickApp.pictureLoader.load(currentFile, PictureLoader.SCREEN, handler);
        } else if (msg.what == PictureLoader.MSG_LOADED) {
            Picture picture = (Picture) msg.obj;
            if (picture.matchesUri(currentFile.getUri()) && (zoomer == null || picture.type != 1)) {
                float scale = pictureView.getTransScale();
                showPicture(picture, false);
                if (zoomer != null)
                    pictureView.zoomTo(scale, pictureView.getWidth() / 2f, pictureView.getHeight() / 2f);
            }
            picture.release();
            setLoading(false);
        }
        return true;
    }

    /**
     * A tap shows or hides the bars.
     */
    @Override
    public void onClick(View view) {
        // hidden true makes the bars visible, and false hides them, so each tap toggles them.
        setControlsVisible(hidden);
    }

    /**
     * The picture's details: name, size, date and place.
     */
    String describe() {
        ImageDetails details = new ImageDetails();
        Picture picture = pictureView.getPicture();
        details.displayName = currentFile.getName();
        details.filePath = currentFile.getUri().getPath();
        // File.lastModified gives 0 for a path that does not exist.
        details.timestamp = new File(details.filePath).lastModified();
        if (picture != null) {
            // The decoded size times the sample size gives the file's size: a 1000-wide decode at
            // sampleSize 4 reports 4000. A sample size of 0 counts as 1.
            details.width = picture.getRotatedWidth() * Math.max(picture.info.sampleSize, 1);
            details.height = picture.getRotatedHeight() * Math.max(picture.info.sampleSize, 1);
            details.rotation = picture.info.rotation;
        }
        return details.displayName + "\n" + details.width + " x " + details.height + "\n"
                + QuickApp.dateFormat.format(details.timestamp) + "\n" + details.filePath;
    }

    long interval() {
        // Seconds to milliseconds: a preference of "5" gives 5000; when it is unset, the default
        // "3" gives 3000.
        return 1000L * StringParser.parseInt(PreferenceManager.getDefaultSharedPreferences(host).getString("slideshow_interval", "3"), 3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Slideshow and share sit in the bar when there is room; the rest go to the overflow menu.
        host.setItemShowAsAction(menu.add(0, R.id.slideshow, 0, R.string.slideshow), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        host.setItemShowAsAction(menu.add(0, R.id.share, 0, R.string.share), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, R.id.rotate, 0, R.string.rotate);
        menu.add(0, R.id.details, 0, R.string.details);
        menu.add(0, R.id.delete, 0, R.string.delete);
        // Icons are loaded after every item has been added, so all of them get one.
        for (int i = 0; i < menu.size(); i++)
            IconMenuItem.loadIcon(host, menu.getItem(i));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read when the item is tapped, so a delete confirmed later still names the picture that
        // was shown then.
        final File file = new File(currentFile.getUri().getPath());
        int id = item.getItemId();
        if (id == R.id.slideshow) {
            // mode is set before the first post, because slideshowStep stops as soon as mode is
            // not 2.
            mode = 2;
            setControlsVisible(false);
            handler.postDelayed(slideshowStep, interval());
        } else if (id == R.id.share) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, currentFile.getUri());
            ShareActions.chooseTarget(host, intent, new ResolveInfoListener() {
                @Override
                public void onResolveInfoSelected(Intent share, ResolveInfo info) {
                    ActivityLauncher.launch(host, share, info);
                }
            });
        } else if (id == R.id.rotate) {
            // -1 counts as failure; otherwise the cached thumbnail is dropped and the picture
            // loads again.
            if (StringParser.computeSortIndex(file.getPath(), 90, false) != -1) {
                QuickApp.thumbnails.remove(file.getPath());
                handler.sendEmptyMessage(MSG_LOAD);
            } else {
                host.setProgressIndeterminate(false);
            }
        } else if (id == R.id.details) {
            // The details item toggles: visible details fade out, and hidden ones are filled in
            // before they show.
            if (infoView.getVisibility() == View.VISIBLE) {
                // The details fade out, and the bars go with them.
                Animation fade = new AlphaAnimation(1, 0);
                fade.setDuration(250);
                fade.setAnimationListener(new FadeOutListener(this));
                infoView.startAnimation(fade);
            } else {
                infoView.setText(describe());
                infoView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.delete) {
            AlertHelper.showConfirm(host, R.string.delete, getString(R.string.delete_files_confirm), new Runnable() {
                @Override
                public void run() {
                    delete(file);
                }
            }, null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Deletes the picture; the next one shows, or the page closes after the last.
     */
    void delete(File file) {
        // A failed delete changes nothing but shows the alert.
        if (!file.delete()) {
            AlertHelper.showAlert(host, R.string.delete, getString(R.string.can_not_operate_now));
            return;
        }
        QuickApp.mediaIndex.removeFile(file.getPath(), 'I', true);
        QuickApp.thumbnails.remove(file.getPath());
        FolderListing folder = QuickApp.folderCache.find(host, Uri.fromFile(file.getParentFile()));
        if (folder != null) {
            // The folder is searched by name, since its indexes also count non-picture entries and
            // differ from fileList's.
            folder.removeAt(folder.indexOfName(file.getName()));
            QuickApp.folderCache.update(folder, true);
        }
        fileList.removeAt(fileList.position);
        if (fileList.size() == 0) {
            // With the last picture gone, the page closes.
            goBack();
            return;
        }
        // Deleting in the middle keeps the position, so the next picture shows; deleting the last
        // of 3 (position 2) moves back to position 1.
        fileList.position = Math.min(fileList.position, fileList.size() - 1);
        currentFile = fileList.getFile(fileList.position);
        // The cached picture shows at once, then the full load follows.
        showPicture(QuickApp.pictureLoader.getCached(currentFile.getUri()), true);
        handler.sendEmptyMessage(MSG_LOAD);
    }
}
