/*
 * Downloads one url by splitting it into equal blocks that ChunkDownloader threads write into a
 * temp file, saving per-thread byte counts through ImageStore so a later run can resume. The
 * constructor connects once to learn the length, restores saved counts and sizes the blocks.
 * download then starts threads for unfinished blocks and polls them each second. When the bytes
 * add up to the length, finish renames the temp file, records the result and notifies, or retries
 * when the final file is missing. Threads report back through setCompletedBytes and
 * saveThreadProgress and stop once isCancelled is true.
 */
package com.jalmebex.PicFolder.database;

import android.content.Context;
import android.os.Message;

import com.jalmebex.PicFolder.sync.appgrid.AppHolder;
import com.jalmebex.PicFolder.sync.cache.AppList;
import com.jalmebex.PicFolder.sync.cache.AppUtils;
import com.jalmebex.PicFolder.sync.DownloadTracker;
import com.jalmebex.PicFolder.sync.NetworkUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.jalmebex.PicFolder.sync.cache.Constants.*;

public class MultiThreadDownloader {
    /**
     * Per-url count of finish attempts, shared across instances; it starts at 1.
     */
    private static Map retryCounts = new HashMap();
    /**
     * The urls being downloaded now.
     */
    static final Set running = Collections.synchronizedSet(new HashSet());
    /**
     * Set by cancel from another thread and read by every block thread before each read.
     */
    private volatile boolean cancelled;
    /**
     * Sum of all threads' byte counts, written by the threads and read by the poll loop.
     */
    private volatile int completedBytes = 0;
    private Context context;
    private int totalLength = 0;
    /**
     * Maps a thread number, counted from 1, to the bytes written in that thread's block.
     */
    private Map threadProgress = new ConcurrentHashMap();
    private File tempFile;
    private int mode;
    private int blockSize;
    /**
     * Shared by all threads: three restarts in total, not three per thread.
     */
    private int retriesLeft = 3;
    /**
     * The file name with an extra "s", which finish strips again.
     */
    private String tempName;
    private HttpURLConnection connection = null;
    private String name;
    private int storageType;
    private String extra;
    private String url;
    private ChunkDownloader[] threads;

    public MultiThreadDownloader(Context context, String url, File dir, int threadCount, int mode, String name, int storageType, String extra) {
        try {
            this.storageType = storageType;
            this.extra = extra;
            this.name = name;
            this.context = context;
            this.url = url;
            this.mode = mode;
            ImageStore.setAppContext(context);
            URL address = new URL(url);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            this.threads = new ChunkDownloader[threadCount];
            // When a proxy is needed, the connection goes through PROXY_HOST on port 80, or
            // through PROXY_HOST_BACKUP when the APN equals CARRIER_NAME.
            if (AppUtils.needsProxy(context)) {
                this.connection = (HttpURLConnection) address.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(PROXY_HOST, 80)));
                if (CARRIER_NAME.equals(AppUtils.getApn(context))) {
                    this.connection = (HttpURLConnection) address.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(PROXY_HOST_BACKUP, 80)));
                }
            } else {
                this.connection = (HttpURLConnection) address.openConnection();
            }
            this.connection.setConnectTimeout(5000);
            this.connection.setRequestMethod(METHOD_GET);
            this.connection.setRequestProperty(HEADER_ACCEPT, VALUE_ACCEPT);
            this.connection.setRequestProperty(HEADER_ACCEPT_LANGUAGE, VALUE_ACCEPT_LANGUAGE);
            this.connection.setRequestProperty(HEADER_REFERER, address.toString());
            this.connection.setRequestProperty(HEADER_ACCEPT_ENCODING, VALUE_ACCEPT_ENCODING);
            this.connection.setRequestProperty(HEADER_CONNECTION, VALUE_CONNECTION);
            this.connection.setRequestProperty(HEADER_USER_AGENT, VALUE_USER_AGENT);
            this.connection.connect();
            // Only a 200 response sets tempFile; any other code, or an exception, leaves it null,
            // which download checks.
            if (this.connection.getResponseCode() == 200) {
                this.totalLength = this.connection.getContentLength();
                ChunkDownloader.contentLengths.put(url, Integer.valueOf(this.totalLength));
                this.tempName = AppList.fileName(this.url) + "s";
                this.tempFile = new File(dir, this.tempName);
                // restore saved per-thread progress
                Map queryIntMap = ImageStore.queryIntMap(url);
                if (queryIntMap.size() > 0) {
                    for (Map.Entry entry : (Set<Map.Entry>) queryIntMap.entrySet()) {
                        this.threadProgress.put(entry.getKey(), entry.getValue());
                    }
                }
                // Saved counts are used only when there is one per thread; otherwise
                // completedBytes stays 0 and download resets them.
                if (this.threadProgress.size() == this.threads.length) {
                    for (int i = 0; i < this.threads.length; i++) {
                        this.completedBytes += ((Integer) this.threadProgress.get(Integer.valueOf(i + 1))).intValue();
                    }
                }
                // Block size rounds up: 10 bytes over 3 threads gives 4, so the blocks span 0-3,
                // 4-7 and 8-11.
                this.blockSize = this.totalLength % this.threads.length == 0 ? this.totalLength / this.threads.length : (this.totalLength / this.threads.length) + 1;
            }
        } catch (Exception e) {
        }
    }

    private void finish() {
        try {
            // Drops this url's progress rows from TABLE_NAME before the file is renamed.
            ImageStore.removeRows(this.url, this.context, TABLE_NAME);
            File file = renameTempFile();
            Thread.sleep(100);
            if (this.mode == 1) {
                Message message = Message.obtain();
                // A message with what 3 and the url goes to AppHolder.handler, for mode 1 only.
                message.what = 3;
                message.obj = this.url;
                AppHolder.handler.sendMessage(message);
            }
            Thread.sleep(500);
            if (retryCounts.get(this.url) == null) {
                retryCounts.put(this.url, Integer.valueOf(1));
            }
            // Success is judged by the final name, tempName without its last character, existing
            // on disk. Then status 2 is set, a row is saved in "f" when extra is set, and a done
            // notification is shown with an intent to open the file.
            if (AppUtils.fileExists(this.context, AppUtils.getStoragePath(this.storageType) + "/" + this.tempName.substring(0, this.tempName.length() - 1))) {
                DownloadTracker.getInstance().setStatus(this.context, this.storageType, 2);
                if (this.extra != null) {
                    ImageStore.insertEntries(this.url, this.name, this.threadProgress, this.storageType, this.extra, "f");
                }
                NetworkUtils.showNotification(android.R.drawable.stat_sys_download_done, this.context, NOTIFICATION_TITLE, this.storageType, 32, AppUtils.createOpenIntent(this.context, file, true), this.extra, -1);
                return;
            }
            Thread.sleep(3000);
            // On the first failure the count goes from 1 to 2 and a retry follows; on the second
            // it reaches 3, which resets it to 1 and deletes the file instead.
            int retries = ((Integer) retryCounts.get(this.url)).intValue() + 1;
            retryCounts.put(this.url, Integer.valueOf(retries));
            if (retries > 2) {
                retryCounts.put(this.url, Integer.valueOf(1));
                AppUtils.clearFile(this.tempName.substring(0, this.tempName.length() - 1), this.context, this.storageType);
                return;
            }
            retry();
        } catch (Exception e) {
        }
    }

    private File renameTempFile() {
        // For example, tempName "a.jpgs" becomes "a.jpg"; both paths are under getStoragePath.
        File file = new File(AppUtils.getStoragePath(this.storageType) + "/" + this.tempName.subSequence(0, this.tempName.length() - 1));
        new File(AppUtils.getStoragePath(this.storageType) + "/" + this.tempName.subSequence(0, this.tempName.length())).renameTo(file);
        return file;
    }

    /**
     * Deletes the partial file and, after 2 s, restarts the download. Mode 1 posts a what 4
     * message carrying url, name, storage type and extra; other modes call beginDownload with mode
     * 2.
     */
    private void retry() {
        try {
            AppUtils.clearFile(this.tempName.substring(0, this.tempName.length() - 1), this.context, this.storageType);
            String[] args = new String[]{this.url, this.name, String.valueOf(this.storageType), this.extra};
            Thread.sleep(2000L);
            if (this.mode == 1) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = args;
                AppHolder.handler.sendMessage(message);
                return;
            }
            DownloadActions.beginDownload(this.url, this.context, 2, this.name, this.storageType, this.extra);
        } catch (Exception e) {
        }
    }

    public int download(ProgressListener progressListener) {
        // Nothing is fetched when the constructor's connection failed or was refused.
        if (this.tempFile == null) {
            return this.completedBytes;
        }
        running.add(this.url);
        try {
            URL address = new URL(this.url);
            int chunkMode = 1;
            int i;
            // Saved counts that don't match the thread count are discarded and every block starts
            // at 0; chunkMode 10 marks this fresh start.
            if (this.threadProgress.size() != this.threads.length) {
                this.threadProgress.clear();
                for (i = 0; i < this.threads.length; i++) {
                    this.threadProgress.put(Integer.valueOf(i + 1), Integer.valueOf(0));
                }
                this.completedBytes = 0;
                chunkMode = 10;
            }
            for (i = 0; i < this.threads.length; i++) {
                // Blocks that are already full, or a download that is already complete, get no
                // thread; a null slot counts as done in the poll loop.
                if (((Integer) this.threadProgress.get(Integer.valueOf(i + 1))).intValue() >= this.blockSize || this.completedBytes >= this.totalLength) {
                    this.threads[i] = null;
                } else {
                    this.threads[i] = new ChunkDownloader(this, address, this.tempFile, this.blockSize, ((Integer) this.threadProgress.get(Integer.valueOf(i + 1))).intValue(), i + 1, this.connection, chunkMode);
                    this.threads[i].setPriority(7);
                    this.threads[i].start();
                }
            }
            // Rewrites this url's rows in TABLE_NAME with the starting counts, which
            // saveThreadProgress updates later; nothing is written when extra is null.
            ImageStore.removeRows(this.url, this.context, TABLE_NAME);
            if (this.extra != null) {
                ImageStore.insertEntries(this.url, this.name, this.threadProgress, this.storageType, this.extra, TABLE_NAME);
            }
            // poll the threads every second, restarting failed ones while retries remain
            boolean active = true;
            while (active) {
                Thread.sleep(1000);
                active = false;
                for (i = 0; i < this.threads.length; i++) {
                    // The loop stays active while any thread is unfinished and not failed, or when
                    // a failed one was restarted this round.
                    if (!(this.threads[i] == null || this.threads[i].isFinished())) {
                        if (this.threads[i].getDownloaded() == -1) {
                            // A failed thread starts again while retries remain; the others are
                            // still polled.
                            if (--this.retriesLeft >= 0) {
                                active = true;
                                // The restart resumes from that thread's entry in threadProgress,
                                // which setCompletedBytes keeps current after every read.
                                this.threads[i] = new ChunkDownloader(this, address, this.tempFile, this.blockSize, ((Integer) this.threadProgress.get(Integer.valueOf(i + 1))).intValue(), i + 1, this.connection, 1);
                                this.threads[i].setPriority(7);
                                this.threads[i].start();
                            }
                        } else {
                            active = true;
                        }
                    }
                }
                if (progressListener != null) {
                    progressListener.onProgress(this.completedBytes);
                }
            }
            // A cancelled download, or one whose failed threads ran out of retries, ends here with
            // fewer bytes and skips finish.
            if (this.completedBytes == this.totalLength) {
                finish();
            }
            return this.completedBytes;
        } catch (Exception e) {
            return this.completedBytes;
        } finally {
            // The url leaves running whether download ends normally or by exception.
            running.remove(this.url);
        }
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * The thread's bytes so far; the download's are the sum of its threads'.
     */
    protected synchronized void setCompletedBytes(int thread, int bytes) {
        this.threadProgress.put(Integer.valueOf(thread), Integer.valueOf(bytes));
        int sum = 0;
        for (Object done : this.threadProgress.values())
            sum += ((Integer) done).intValue();
        this.completedBytes = sum;
    }

    /**
     * Updates both the in-memory count and the store; each thread calls it at most every 800 ms.
     */
    protected synchronized void saveThreadProgress(int thread, int bytes) {
        this.threadProgress.put(Integer.valueOf(thread), Integer.valueOf(bytes));
        ImageStore.updateState(this.url, thread, bytes);
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
