package com.jalmebex.PicFolder.database;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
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
    public static Map progressMap = new HashMap();

    private void launchApp(Context context, String str) {
        new Intent();
        Intent launchIntentForPackage = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(str);
        launchIntentForPackage.addFlags(268435456);
        context.startActivity(launchIntentForPackage);
    }

    public static void startDownload(Context context, String str, int i, String str2, String str3) {
        try {
            if (AppUtils.getApn(context) != null) {
                if (AppState.cache.get(str) != null) {
                    ((TextView) AppState.cache.get(str)).setVisibility(0);
                    ((TextView) AppState.mapCache.get(str)).setVisibility(8);
                    ((ProgressBar) AppState.listCache.get(str)).setVisibility(0);
                }
                DownloadTracker.getInstance().setStatus(context, i, 1);
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra(COLUMN_STORAGE, i);
                intent.putExtra(COLUMN_NAME, str2);
                intent.putExtra(EXTRA_MODE, 1);
                intent.putExtra(EXTRA_URL, str);
                intent.putExtra(EXTRA_EXTRA, str3);
                context.startService(intent);
                return;
            }
            AppUtils.showNetworkError(context);
        } catch (Exception e) {
        }
    }

    public static void updateProgress(Message message) {
        String str = (String) message.obj;
        try {
            ((ProgressBar) AppState.listCache.get(str)).setVisibility(0);
            ((TextView) AppState.cache.get(str)).setVisibility(0);
            ((TextView) AppState.mapCache.get(str)).setVisibility(8);
            int i = message.getData().getInt(EXTRA_PROGRESS);
            if (progressMap == null) {
                progressMap = new HashMap();
            }
            if (progressMap.get(str) == null) {
                progressMap.put(str, Integer.valueOf(i));
            }
            int intValue;
            ProgressBar progressBar = (ProgressBar) AppState.listCache.get(str);
            if (progressBar == null || progressBar.getMax() == 0 || i == 0 || progressBar.getMax() == progressBar.getProgress()) {
                ((TextView) AppState.cache.get(str)).setText("0%");
                ((ProgressBar) AppState.listCache.get(str)).setProgress(0);
                return;
            }
            intValue = ((Integer) progressMap.get(str)).intValue();
            // only move the bar forward
            if (i > intValue) {
                progressMap.put(str, Integer.valueOf(i));
                progressBar.setProgress(i);
                if (i < 0 || i > 100) {
                    ((TextView) AppState.cache.get(str)).setText("0%");
                } else {
                    ((TextView) AppState.cache.get(str)).setText(i + "%");
                }
            }
        } catch (Exception e) {
        }
    }

    private void openFile(String str, Context context, int i) {
        File file = new File(AppUtils.getStoragePath(i) + "/" + AppList.fileName(str));
        Intent intent = new Intent();
        intent.addFlags(268435456);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), MIME_TYPE);
        context.startActivity(intent);
    }

    public static void beginDownload(String str, Context context, int i, String str2, int i2, String str3) {
        try {
            if (AppState.isNetworkAvailable(context)) {
                if (!(i != 1 || AppState.listCache.get(str) == null || ((ProgressBar) AppState.listCache.get(str)).getVisibility() == 0)) {
                    ((ProgressBar) AppState.listCache.get(str)).setVisibility(0);
                    ((ProgressBar) AppState.listCache.get(str)).setProgress(0);
                    ((TextView) AppState.mapCache.get(str)).setVisibility(8);
                    ((TextView) AppState.cache.get(str)).setVisibility(0);
                }
                new Thread(new DownloadTask(str, AppUtils.getStorageDir(i2), context, i, str2, i2, str3)).start();
                return;
            }
            Toast.makeText(context, MSG_NO_NETWORK, 1).show();
        } catch (Exception e) {
        }
    }

    public void onItemClick(int i, Context context, List list) {
        String str;
        String str2;
        int i2;
        try {
            Payload payload = (Payload) list.get(i);
            str = payload.link;
            if (payload.type == 2) {
                NetworkUtils.openUrl(context, str);
                DownloadTracker.getInstance().setStatus(context, payload.size, 1);
                return;
            }
            str2 = payload.author;
            i2 = payload.size;
            String str3 = payload.format;
            if (AppList.launcherPackages.contains(str2) && ((ProgressBar) AppState.listCache.get(str)).getVisibility() == 8) {
                launchApp(context, str2);
            } else if (AppList.isNameFree(AppList.fileName(str), i2) && ((ProgressBar) AppState.listCache.get(str)).getVisibility() == 8) {
                startDownload(context, str, i2, str3, str2);
            } else if (AppList.containsFileNamed(AppList.fileName(AppList.fileName(str)), i2) && ((ProgressBar) AppState.listCache.get(str)).getVisibility() == 8) {
                if (AppUtils.fileExists(context, AppUtils.getStoragePath(i2) + "/" + AppList.fileName(str))) {
                    openFile(str, context, i2);
                } else if (AppUtils.getApn(context) != null) {
                    startDownload(context, str, i2, str3, str2);
                } else {
                    AppUtils.showToast(context, MSG_NO_NETWORK);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void initDownloadState(Context context, int i) {
        if (ImageStore.getAppContext() == null) {
            ImageStore.setAppContext(context);
        }
        ImageStore.dispatchPending(i);
    }
}
