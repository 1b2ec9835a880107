/*
 * Handles user actions on downloadable items and mirrors download progress into per-url views. The
 * views come from three AppState maps keyed by url: listCache holds the progress bar, cache the
 * percent text, and mapCache a text that is hidden while a download runs. A click opens a link,
 * launches the package named by the item, starts a download through DownloadService, or opens the
 * stored file. beginDownload instead runs a DownloadTask on a new thread. Every public method
 * swallows its exceptions, so a missing view or network failure leaves the screen unchanged.
 */
package com.jalmebex.PicFolder.database;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmebex.PicFolder.sync.cache.AppList;
import com.jalmebex.PicFolder.sync.cache.AppState;
import com.jalmebex.PicFolder.sync.cache.AppUtils;
import com.jalmebex.PicFolder.sync.json.Payload;
import com.jalmebex.PicFolder.sync.DownloadService;
import com.jalmebex.PicFolder.sync.DownloadTracker;
import com.jalmebex.PicFolder.sync.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.jalmebex.PicFolder.sync.cache.Constants.*;

public class DownloadActions {
    /**
     * Highest percent shown per url, so later messages never move a bar backwards.
     */
    public static Map progressMap = new HashMap();

    private void launchApp(Context context, String packageName) {
        Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startDownload(Context context, String url, int storageType, String name, String extra) {
        try {
            // A null APN is treated as no network, and the method only shows the error.
            if (AppUtils.getApn(context) != null) {
                if (AppState.cache.get(url) != null) {
                    ((TextView) AppState.cache.get(url)).setVisibility(View.VISIBLE);
                    ((TextView) AppState.mapCache.get(url)).setVisibility(View.GONE);
                    ((ProgressBar) AppState.listCache.get(url)).setVisibility(View.VISIBLE);
                }
                // Status 1 is recorded for the storage type before the service starts;
                // MultiThreadDownloader.finish later sets 2.
                DownloadTracker.getInstance().setStatus(context, storageType, 1);
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra(COLUMN_STORAGE, storageType);
                intent.putExtra(COLUMN_NAME, name);
                intent.putExtra(EXTRA_MODE, 1);
                intent.putExtra(EXTRA_URL, url);
                intent.putExtra(EXTRA_EXTRA, extra);
                context.startService(intent);
                return;
            }
            AppUtils.showNetworkError(context);
        } catch (Exception e) {
        }
    }

    /**
     * Applies one progress message from the download thread: obj is the url, and the data holds
     * EXTRA_PROGRESS as a percent.
     */
    public static void updateProgress(Message message) {
        String url = (String) message.obj;
        try {
            ((ProgressBar) AppState.listCache.get(url)).setVisibility(View.VISIBLE);
            ((TextView) AppState.cache.get(url)).setVisibility(View.VISIBLE);
            ((TextView) AppState.mapCache.get(url)).setVisibility(View.GONE);
            int progress = message.getData().getInt(EXTRA_PROGRESS);
            if (progressMap == null) {
                progressMap = new HashMap();
            }
            if (progressMap.get(url) == null) {
                // The first message for a url only records its percent, so the bar moves from the
                // next higher value on. For example, 40 then 40 changes nothing, while 40 then 45
                // sets 45.
                progressMap.put(url, Integer.valueOf(progress));
            }
            int shown;
            ProgressBar progressBar = (ProgressBar) AppState.listCache.get(url);
            // A bar with no max, a zero percent, or a bar already full resets the text to 0% and
            // the bar to 0.
            if (progressBar == null || progressBar.getMax() == 0 || progress == 0 || progressBar.getMax() == progressBar.getProgress()) {
                ((TextView) AppState.cache.get(url)).setText("0%");
                ((ProgressBar) AppState.listCache.get(url)).setProgress(0);
                return;
            }
            shown = ((Integer) progressMap.get(url)).intValue();
            // only move the bar forward
            if (progress > shown) {
                progressMap.put(url, Integer.valueOf(progress));
                progressBar.setProgress(progress);
                // Values outside 0..100 still set the bar but show 0%.
                if (progress < 0 || progress > 100) {
                    ((TextView) AppState.cache.get(url)).setText("0%");
                } else {
                    ((TextView) AppState.cache.get(url)).setText(progress + "%");
                }
            }
        } catch (Exception e) {
        }
    }

    private void openFile(String url, Context context, int storageType) {
        File file = new File(AppUtils.getStoragePath(storageType) + "/" + AppList.fileName(url));
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), MIME_TYPE);
        context.startActivity(intent);
    }

    /**
     * Unlike startDownload, this checks AppState.isNetworkAvailable and runs the download on its
     * own thread with the given mode; retry calls it with mode 2.
     */
    public static void beginDownload(String url, Context context, int mode, String name, int storageType, String extra) {
        try {
            if (AppState.isNetworkAvailable(context)) {
                // For mode 1, the bar is shown and zeroed only when it exists and is not already
                // visible, so a running download's bar keeps its value.
                if (!(mode != 1 || AppState.listCache.get(url) == null || ((ProgressBar) AppState.listCache.get(url)).getVisibility() == View.VISIBLE)) {
                    ((ProgressBar) AppState.listCache.get(url)).setVisibility(View.VISIBLE);
                    ((ProgressBar) AppState.listCache.get(url)).setProgress(0);
                    ((TextView) AppState.mapCache.get(url)).setVisibility(View.GONE);
                    ((TextView) AppState.cache.get(url)).setVisibility(View.VISIBLE);
                }
                new Thread(new DownloadTask(url, AppUtils.getStorageDir(storageType), context, mode, name, storageType, extra)).start();
                return;
            }
            Toast.makeText(context, MSG_NO_NETWORK, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * The item's size field serves as the storage type, author as a package name or extra, and
     * format as the display name.
     */
    public void onItemClick(int position, Context context, List items) {
        String url;
        String extra;
        int storageType;
        try {
            Payload payload = (Payload) items.get(position);
            url = payload.link;
            // Type 2 items are links: they are opened and marked with status 1 without any
            // download.
            if (payload.type == 2) {
                NetworkUtils.openUrl(context, url);
                DownloadTracker.getInstance().setStatus(context, payload.size, 1);
                return;
            }
            extra = payload.author;
            storageType = payload.size;
            String name = payload.format;
            // Each branch needs the bar to be GONE, so a click during a running download does
            // nothing.
            if (AppList.launcherPackages.contains(extra) && ((ProgressBar) AppState.listCache.get(url)).getVisibility() == View.GONE) {
                launchApp(context, extra);
            } else if (AppList.isNameFree(AppList.fileName(url), storageType) && ((ProgressBar) AppState.listCache.get(url)).getVisibility() == View.GONE) {
                startDownload(context, url, storageType, name, extra);
            } else if (AppList.containsFileNamed(AppList.fileName(AppList.fileName(url)), storageType) && ((ProgressBar) AppState.listCache.get(url)).getVisibility() == View.GONE) {
                // A recorded file that is missing on disk is fetched again when an APN exists;
                // without one, a toast is shown.
                if (AppUtils.fileExists(context, AppUtils.getStoragePath(storageType) + "/" + AppList.fileName(url))) {
                    openFile(url, context, storageType);
                } else if (AppUtils.getApn(context) != null) {
                    startDownload(context, url, storageType, name, extra);
                } else {
                    AppUtils.showToast(context, MSG_NO_NETWORK);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void initDownloadState(Context context, int storageType) {
        // The context is set only once; later calls keep the first one.
        if (ImageStore.getAppContext() == null) {
            ImageStore.setAppContext(context);
        }
        ImageStore.dispatchPending(storageType);
    }
}
