/*
 * Downloads one URL into a file by writing a temp file beside the target and renaming it at end of
 * stream, and can continue a partial temp file with a Range request. start hands the task to
 * DownloadManager, which stores it and queues its NetTask, whose callbacks arrive in
 * onStatusChanged. Status 200 moves the task to state 2, and writeStream copies the body for as
 * long as the state stays 2. Errors go through handleError, which retries with a fresh request
 * three times and then sets state 5. updateState passes every change on to the manager and the
 * listener.
 */
package com.jalmebex.PicFolder.download;

import android.content.Context;

import com.jalmebex.PicFolder.gallery.Constants;
import com.jalmebex.PicFolder.request.HttpTask;
import com.jalmebex.PicFolder.request.NetTask;
import com.jalmebex.PicFolder.request.StatusListener;
import com.jalmebex.PicFolder.request.RequestData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public class DownloadTask implements StatusListener {
    private DownloadListener listener;
    private BufferedInputStream input;
    private File file;
    private int maxRetries = 3;
    private int retryCount;
    /**
     * MODE_FULL or MODE_RESUME. writeStream switches a resume to full when the server doesn't
     * report byte ranges.
     */
    private int mode;
    /**
     * Volatile because pause can change it from another thread while the write loop, which runs
     * only while it is 2, keeps reading it.
     */
    private volatile int state;
    private int total;
    private int downloaded;
    private NetTask response;
    private String url;
    private String etag;
    private String fileName;
    private DownloadManager manager;
    private String tag;
    private Object userData;

    /**
     * Requires DownloadManager.getInstance to have run first, since the request is built from the
     * manager's context.
     */
    public DownloadTask(String url, File file, int mode) {
        this.file = file;
        this.url = url;
        this.response = new HttpTask(DownloadManager.getOrCreateInstance().context, new RequestData(url));
        this.total = -1;
        this.state = 0;
        this.mode = mode;

        initDownload();
    }

    /**
     * Rebuilds a task from a stored row without registering as the request's listener or adding a
     * Range header. Such a task runs only once retry restarts it: a row saved in state 2 becomes 5
     * in the manager, and retry then calls restartDownload.
     */
    DownloadTask(Context context, DownloadRecord record) {
        RequestData request = new RequestData(record.url);
        this.response = new HttpTask(context, request);
        this.manager = DownloadManager.getOrCreateInstance();
        this.url = record.url;
        this.file = new File(record.path);
        this.downloaded = record.downloaded;
        this.total = record.total;
        this.state = record.state;
        this.etag = record.etag;
        this.fileName = record.fileName;
        this.mode = record.mode;
        this.tag = record.tag;
    }

    private void writeStream(InputStream inputStream) {
        RandomAccessFile outputFile = null;
        // The connection of this attempt; a restart below puts a new one in the response field.
        NetTask connection = response;
        int n = 0;
        try {
            File temp = new File(file.getAbsolutePath() + Constants.TEMP_FILE_SUFFIX);
            outputFile = new RandomAccessFile(temp, Constants.RANDOM_ACCESS_MODE);

            if (mode == MODE_RESUME) {
                if (Constants.RANGE_UNIT.equalsIgnoreCase((String)response.getHeaders().get(Constants.HEADER_ACCEPT_RANGES))) {
                    String contentRange = (String)response.getHeaders().get(Constants.HEADER_CONTENT_RANGE);
                    if (contentRange != null) {
                        String[] ranges = parseRange(contentRange);
                        // Worked case: a 500-byte temp file sends a Range from 500, and a reply
                        // with Content-Range "bytes 500-1233/1234" parses to 500, 1233 and 1234.
                        // The start equals the temp length, so writing continues at offset 500.
                        if (Integer.valueOf(ranges[0]) != fileLength(outputFile)) {
                            // aborts this attempt through the error handling below
                            throw new ArrayIndexOutOfBoundsException(3);
                        } else if (Integer.valueOf(ranges[0]) == fileLength(outputFile)) {
                            outputFile.seek(fileLength(outputFile));
                        }
                    }
                } else {
                    // Switched before the error below, so the restart that its handling triggers
                    // asks for the whole file.
                    mode = MODE_FULL;
                    throw new ArrayIndexOutOfBoundsException(3);
                }
            }

            byte buffer[] = new byte[RW_BUFFER_SIZE];
            // Reads up to 4096 bytes at a time and stops at end of stream or as soon as the state
            // leaves 2, for example when pause sets 0.
            while (state == 2) {
                n = inputStream.read(buffer);
                if (n == -1) {
                    break;
                }
                outputFile.write(buffer, 0, n);
                downloaded += n;

                if (listener!=null) {
                    // The listener gets the size of this chunk, not the running total kept in
                    // downloaded.
                    listener.onProgressChanged(this, n);
                }
            }
            // Only reaching end of stream renames the temp file onto the target and marks the task
            // done; a pause keeps the temp file for a resume.
            if (n == -1) {
                temp.renameTo(file);
                updateState(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including the ones thrown on purpose above, counts as one failed
            // attempt.
            handleError(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputFile != null) {
                try {
                    outputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            connection.release();
        }
    }

    private void handleError(Exception e) {
        // Because of the post-increment, the first three errors (counts 0, 1 and 2) restart. The
        // fourth sets state 5 and clears the count for a later retry.
        if (retryCount++ < maxRetries) {
            restartDownload();
        } else {
            retryCount = 0;
            updateState(5);
        }
    }

    private int identity(int code) {
        return code;
    }

    private void initDownload() {
        // Registering here is what routes this request's status changes to onStatusChanged.
        response.setListener(this);

        if (mode == MODE_RESUME) {
            long localFileLength = getLocalFileLength();
            // The cast keeps downloaded exact only for temp files shorter than 2^31 bytes.
            downloaded = (int)localFileLength;
            String range = Constants.RANGE_UNIT + "=" + localFileLength + "-";
            response.getRequest().addHeader(Constants.HEADER_RANGE, range);
        } else {
            downloaded = 0;
            response.getRequest().addHeader(Constants.HEADER_RANGE, Constants.RANGE_UNIT + "=0-");
        }

        manager = DownloadManager.getOrCreateInstance();
    }

    private void restartDownload() {
        // The old connection is no longer heard, so its closing is not taken for another failure.
        response.setListener(null);
        response = new HttpTask(DownloadManager.getOrCreateInstance().context, new RequestData(url));

        // configureRequest and initDownload both set downloaded from the temp file and add a Range
        // header. mode must therefore be final before they run, as writeStream ensures when it
        // falls back to MODE_FULL.
        configureRequest();
        initDownload();

        // The task goes back to state 1 and the manager resubmits the new request; if the manager
        // no longer lists the task, the request is not run.
        updateState(1);
        manager.resumeTask(this);
    }

    /**
     * Adds the five extra request headers around the Range header. Only a restart calls it, so a
     * task's first attempt goes out without them.
     */
    private void configureRequest() {
        if ( response!=null ) {
            response.getRequest().addHeader(Constants.EXTRA_HEADER_FIRST, Constants.EXTRA_HEADER_FIRST_VALUE);
            response.getRequest().addHeader(Constants.EXTRA_HEADER_SECOND, Constants.EXTRA_HEADER_SECOND_VALUE);
            response.getRequest().addHeader(Constants.EXTRA_HEADER_THIRD, Constants.EXTRA_HEADER_THIRD_VALUE);

            if (mode == MODE_RESUME) {
                long localFileLength = getLocalFileLength();
                downloaded = (int)localFileLength;

                String range = Constants.RANGE_UNIT + "=" + localFileLength + "-";
                response.getRequest().addHeader(Constants.HEADER_RANGE, range);
            } else {
                response.getRequest().addHeader(Constants.HEADER_RANGE, Constants.RANGE_UNIT + "=0-");
                downloaded = 0;
            }
            response.getRequest().addHeader(Constants.EXTRA_HEADER_FOURTH, Constants.EXTRA_HEADER_FOURTH_VALUE);
            response.getRequest().addHeader(Constants.EXTRA_HEADER_FIFTH, Constants.EXTRA_HEADER_FIFTH_VALUE);
        }
    }

    public long fileLength(RandomAccessFile randomAccessFile) throws IOException {
        return randomAccessFile.length();
    }

    void updateState(int state) {
        // Setting the same state again does nothing. Reaching 4 while the manager is paused, or 5
        // while it is finished, calls pause, which comes back through here with 0. The listener
        // then hears 0 before this call reports 4 or 5, and the task ends up removed. Any other
        // change is saved through updateTask.
        if (state != this.state) {
            this.state = state;
            if ((state == 4 && manager.isPaused())
                    || (state == 5 && manager.isFinished())) {
                pause();
            } else {
                manager.updateTask(this);
            }
            if (listener!=null) {
                listener.onStateChanged(this, identity(state));
            }
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public static final int MODE_FULL = 0;
    public static final int MODE_RESUME = 1;

    private static final int RW_BUFFER_SIZE = 4096;

    @Override
    public void onStatusChanged(NetTask response, int state) {
        // Only a task in state 1 or 2 reacts, so callbacks after a pause, completion or failure
        // are ignored.
        switch (this.state) {
            case 1:
            case 2:
                // -4 and -3 count as failed attempts and -2 is ignored. Any status other than
                // these and 200 just releases the request without changing state.
                switch (state) {
                    case -4:
                    case -3:
                        handleError(response.getError());
                        return;

                    case -2:
                        return;

                    case 200:
                        updateState(2);
                        InputStream inputStream = response.getStream();
                        input = new BufferedInputStream(inputStream, 4096);

                        // total is cleared first so that getTotal reads this response's
                        // Content-Range instead of a value kept from an earlier attempt.
                        total = -1;
                        total = getTotal();

                        writeStream(input);
                        return;

                    default:
                        response.release();
                        return;
                }
        }
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public String[] parseRange(String range) {
        // skip the 6-character prefix, then split into start, end and total
        range = range.substring(6);
        return range.split("[-/]");
    }

    public NetTask getResponse() {
        return response;
    }

    public void setFileName(String s) {
        fileName = s;
    }

    public File getFile() {
        return file;
    }

    public void start() {
        // An existing target file finishes the task at once, without any request.
        if (fileExists()) {
            updateState(4);
        } else {
            switch (state) {
                case 0:
                    // Only a task in state 0 is queued. With no equal task tracked it starts from
                    // zero; if an equal task is done (4) or failed (5), this one is added beside
                    // it. An equal task in any other state leaves this one idle.
                    DownloadTask downloadTask = manager.findTask(this);
                    if (downloadTask == null) {
                        downloaded = 0;
                        updateState(1);
                        manager.addTask(this);
                    } else if (downloadTask.state == 4 || downloadTask.state == 5) {
                        if (file != null) {
                            updateState(1);
                            manager.addTask(this);
                        }
                    }
                    break;
            }
        }
    }

    public void retry() {
        // Only states 3 and 5 restart; the retry count is not cleared here.
        switch (state) {
            case 3:
            case 5:
                restartDownload();
                break;
        }
    }

    public boolean equals(Object other) {
        if ( other instanceof DownloadTask ) {
            DownloadTask task = (DownloadTask)other;
            String url = getUrl();
            // Tasks are equal when URL and target file match; a task with a null URL or file
            // equals nothing, not even itself.
            if ( url!=null && this.file!=null ) {
                if ( url.equals(task.getUrl()) && this.file.equals(task.getFile()) ) {
                    return true;
                }
            }
        }

        return false;
    }

    public void pause() {
        // The state is set before removal, so the manager still lists the task and saves state 0
        // before deleting the row and releasing the request.
        updateState(0);
        manager.removeTask(this);
    }

    public String getTag() {
        return tag;
    }

    public int getState() {
        return state;
    }

    /**
     * Read once from a 200 response: the number after the last "/" in Content-Range, so "bytes
     * 0-499/1234" gives 1234. Stays -1 without that header or with an unknown total ("*"); any
     * other non-numeric total throws NumberFormatException.
     */
    public int getTotal() {
        if ( response==null ) {
            return total;
        }

        if (total==-1 && response.getStatus()==200) {
            final Map headers = response.getHeaders();
            if ( headers!=null ) {
                String range = (String)headers.get(Constants.HEADER_CONTENT_RANGE);
                if (range != null && !range.endsWith("/*")) {
                    this.total = Integer.valueOf(range.substring(range.lastIndexOf("/") + 1).trim());
                }
            }
        }
        return this.total;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public String getEtag() {
        // The ETag is taken from the first 200 response and cached; later responses don't replace
        // it.
        if (etag==null && response.getStatus()==200) {
            Map headers = response.getHeaders();
            if (headers!=null) {
                etag = (String)headers.get(Constants.HEADER_ETAG);
            }
        }
        return etag;
    }

    public String getFileName() {
        return fileName;
    }

    public int getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public Object getUserData() {
        return userData;
    }

    public long getLocalFileLength() {
        // Measures the temp file rather than the target, because partial data lives there; a
        // missing temp file gives 0.
        File f = new File(file.getAbsoluteFile() + Constants.TEMP_FILE_SUFFIX);
        if (f.exists() && f.isFile()) {
            return f.length();
        }

        return 0;
    }

    public boolean fileExists() {
        return file!=null ? file.exists() : false;
    }

    @Override
    public String toString() {
        return "[" + getUrl() + " " + file + " " + state + " " + downloaded + " " + total + "]";
    }
}
