/*
 * Downloads one numbered block of a file over its own HTTP connection and writes it at that
 * block's offset in a shared file, so several instances can fill one file at once.
 * MultiThreadDownloader builds and polls them. Each instance reports its running byte count
 * through setCompletedBytes after every read and through saveThreadProgress at most every 800 ms.
 * It stops when the stream ends or the owner is cancelled. A failure is signalled by setting the
 * count to -1, not by throwing.
 */
package com.jalmebex.PicFolder.database;

import com.jalmebex.support.http.HttpUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static com.jalmebex.PicFolder.sync.cache.Constants.*;

public class ChunkDownloader extends Thread {
    /**
     * Total length per url, filled by MultiThreadDownloader from its first response and read by
     * DownloadProgressListener to turn bytes into a percent.
     */
    public static Map contentLengths = new HashMap();
    /**
     * Counted from 1: block n spans bytes blockSize*(n-1) to blockSize*n-1.
     */
    private int threadNumber = -1;
    private boolean finished = false;
    private URL url;
    private File file;
    private int blockSize;
    private MultiThreadDownloader owner;
    /**
     * Bytes of this thread's block already written. It starts at the saved value and becomes -1
     * after an exception, which the poller reads as failure.
     */
    private int downloaded;
    private HttpURLConnection connection;
    private int mode;

    public ChunkDownloader(MultiThreadDownloader owner, URL url, File file, int blockSize, int downloaded, int threadNumber, HttpURLConnection connection, int mode) {
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.owner = owner;
        this.threadNumber = threadNumber;
        this.downloaded = downloaded;
        this.connection = connection;
        this.mode = mode;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public long getDownloaded() {
        return (long) this.downloaded;
    }

    @Override
    public void run() {
        int start = 0;
        // A block that is already complete does nothing, and finished stays false.
        if (this.downloaded < this.blockSize) {
            InputStream inputStream = null;
            RandomAccessFile randomAccessFile = null;
            try {
                // Each thread asks for its own block, so it never reads another's bytes.
                {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) this.url.openConnection();
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setRequestMethod(METHOD_GET);
                    httpURLConnection.setRequestProperty(HEADER_ACCEPT, VALUE_ACCEPT);
                    httpURLConnection.setRequestProperty(HEADER_ACCEPT_LANGUAGE, VALUE_ACCEPT_LANGUAGE);
                    httpURLConnection.setRequestProperty(HEADER_REFERER, this.url.toString());
                    httpURLConnection.setRequestProperty(HEADER_ACCEPT_ENCODING, VALUE_ACCEPT_ENCODING);
                    // resume this thread's block from where it stopped
                    start = ((this.blockSize * (this.threadNumber - 1)) + this.downloaded);
                    // With blockSize 1000, thread 2 and 300 bytes done, the range asks for bytes
                    // 1300-1999, and the write below starts at offset 1300.
                    httpURLConnection.setRequestProperty(HEADER_RANGE, RANGE_UNIT + "=" + start + "-" + ((this.blockSize * this.threadNumber) - 1));
                    httpURLConnection.setRequestProperty(HEADER_CONNECTION, VALUE_CONNECTION);
                    httpURLConnection.setRequestProperty(HEADER_USER_AGENT, VALUE_USER_AGENT);
                    inputStream = httpURLConnection.getInputStream();
                }
                byte[] buffer = new byte[15360];
                randomAccessFile = new RandomAccessFile(this.file, MODE_READ_WRITE);
                // Seeking to the same start the range asked for puts each byte at its place in the
                // file, whatever order the threads finish in.
                randomAccessFile.seek((long) start);
                long lastSave = 0;
                // Cancellation is checked once per read; a cancelled thread still closes its file
                // and stream and counts as finished.
                while (!this.owner.isCancelled()) {
                    int read = inputStream.read(buffer, 0, buffer.length);
                    if (read == -1) {
                        break;
                    }
                    randomAccessFile.write(buffer, 0, read);
                    this.downloaded += read;
                    long now = System.currentTimeMillis();
                    // persist progress at most every 800 ms
                    if (now - lastSave > 800L) {
                        this.owner.saveThreadProgress(this.threadNumber, this.downloaded);
                        lastSave = now;
                    }
                    // This runs after every read, unlike the throttled save, so the owner's
                    // in-memory total stays current for its one-second polls.
                    this.owner.setCompletedBytes(this.threadNumber, this.downloaded);
                }
                randomAccessFile.close();
                inputStream.close();
                this.finished = true;
            } catch (Exception e) {
                this.downloaded = -1;
                // A failed read or write still lets go of the file and the stream.
                HttpUtils.close(randomAccessFile);
                HttpUtils.close(inputStream);
            }
        }
    }
}
