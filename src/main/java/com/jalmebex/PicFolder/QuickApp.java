/*
 * Holds process-wide singletons in static fields, all filled in onCreate in a fixed order. Android
 * runs Application.onCreate before any activity is created, so activity field initialisers such as
 * GalleryActivity's loader see them set. Volumes are read before the ScanService loads its saved
 * database, and a full refresh is requested last, after the thumbnail loader has started.
 * Activities report their start and stop here; when the last visible one stops, the pending
 * thumbnail work is dropped.
 */
package com.jalmebex.PicFolder;

import android.app.Activity;
import android.app.Application;

import com.jalmebex.folders.FolderCache;
import com.jalmebex.folders.MediaStoreHelper;
import com.jalmebex.folders.PixelConfigs;
import com.jalmebex.folders.ScanService;
import com.jalmebex.folders.ThumbnailLoader;
import com.jalmebex.folders.VolumeManager;
import com.jalmebex.support.cache.CacheCleaner;
import com.jalmebex.support.image.Geometry;
import com.jalmebex.support.image.PictureLoader;

import java.text.DateFormat;

/**
 * The application: process-wide state shared by the activities, which report each step of their
 * life here.
 */
public class QuickApp extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static QuickApp instance;

    /**
     * Density of the screen in dots per inch.
     */
    public static float screenDpi;

    /**
     * The user's date format, for labels of folders and files.
     */
    public static DateFormat dateFormat;

    /**
     * The storage volumes, the folders with media found on them, and the service that scans them.
     */
    public static VolumeManager volumeManager;
    public static FolderCache folderCache;
    public static ScanService mediaLoader;

    /**
     * Thumbnails: their size, their loader, and the decoded ones of files and of folders.
     */
    public static final Geometry thumbnailSize = new Geometry();
    public static ThumbnailLoader thumbnailLoader;

    /**
     * Decodes the pictures the viewer shows.
     */
    public static PictureLoader pictureLoader;
    public static final PixelConfigs thumbnails = new PixelConfigs(256);
    public static final PixelConfigs iconCache = new PixelConfigs(128);

    /**
     * The system's media index, kept in step with the app's file operations.
     */
    public static MediaStoreHelper mediaIndex;

    /**
     * Empties the app's cache folder; the settings offer it.
     */
    public static CacheCleaner cacheCleaner;

    /**
     * How many activities are started (visible).
     */
    public int startedCount;

    /**
     * Used where no Context is at hand, such as UploadToCloudService.createUploadIntent.
     */
    public static QuickApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        screenDpi = getResources().getDisplayMetrics().densityDpi;
        dateFormat = android.text.format.DateFormat.getDateFormat(this);
        // Thumbnails are 96 dp squares: at density 2.0 that is 192 by 192 pixels.
        thumbnailSize.width = thumbnailSize.height = Math.round(96 * getResources().getDisplayMetrics().density);
        thumbnails.clear();
        iconCache.clear();
        mediaIndex = new MediaStoreHelper(getContentResolver());
        cacheCleaner = new CacheCleaner(getCacheDir());
        volumeManager = new VolumeManager();
        // Volumes are read before the ScanService is built, so they are known when its database
        // loads and the first scan is requested.
        volumeManager.update(this);
        folderCache = new FolderCache();
        mediaLoader = new ScanService(this);
        mediaLoader.loadDatabase();
        // The bound is the longer screen side, so it does not change with orientation: a 1080 by
        // 1920 screen gives 1920 either way.
        pictureLoader = new PictureLoader(getContentResolver(), Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels));
        thumbnailLoader = new ThumbnailLoader();
        thumbnailLoader.start();
        // A full scan at every process start, queued after all loaders exist.
        requestRefresh(true);
    }

    /**
     * Scans again: every folder when full, else only the folders listed, for changes. False when
     * that scan is queued or running already.
     */
    public static boolean requestRefresh(boolean full) {
        return full ? mediaLoader.reload(3, null, null) : folderCache.flush(true);
    }

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
        // Paired with the decrement in onActivityStopped; the count only means something if every
        // activity reports both calls.
        startedCount++;
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    /**
     * Once no screen shows, the thumbnails still waiting are not decoded.
     */
    public void onActivityStopped(Activity activity) {
        // The pre-decrement tests the count after this stop: going from 1 to 0 clears the queue,
        // going from 2 to 1 does not.
        if (--startedCount == 0)
            thumbnailLoader.clearQueue(false);
    }

    public void onActivityDestroyed(Activity activity) {
    }

}
