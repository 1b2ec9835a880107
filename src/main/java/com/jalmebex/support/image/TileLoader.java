/*
 * A background task paces tile loading for a TileView. enqueue adds requests to a monitor-guarded
 * queue, and processQueue takes them one at a time. For each request it records the cache's
 * current slot, moves that slot on in a round-robin, and posts the request to the cache's handler
 * when TileView.tileDelay gives a positive interval. It then waits on mLock for that interval
 * minus the time already spent. onCancel stops the loop by waking both waits and emptying the
 * queue.
 */
package com.jalmebex.support.image;

import android.os.SystemClock;

import com.jalmebex.support.async.JobQueue;
import com.jalmebex.support.async.Task;

/**
 * The task of decoding tiles for TileView to push onto task queue.
 */
class TileLoader implements Task {

    final TileView cache;
    private final JobQueue tileQueue;
    private final Object mLock;
    /**
     * Volatile because onCancel writes it from another thread while the loop thread reads it.
     */
    private volatile boolean stopped;

    TileLoader(TileView cache) {
        this.cache = cache;
        this.tileQueue = new JobQueue();
        this.mLock = new Object();
    }

    /**
     * On an empty queue it waits up to 100 ms but returns null without polling again, so the loop
     * checks stopped before it retries.
     */
    private TileRequest takeRequest() {
        TileRequest request;
        synchronized (tileQueue) {
            request = (TileRequest) tileQueue.poll();
            if (request == null && !stopped) try {
                // wait up to 100ms for a new tile.
                tileQueue.wait(100);
            } catch (Throwable ex) {
                // Ignore
            }
        }
        return request;
    }

    @Override
    public void onCancel() {
        // Set before the notify, so the thread that wakes sees it and leaves the loop.
        stopped = true;
        synchronized (mLock) {
            mLock.notifyAll();
        }
        clearQueue();
    }

    public void enqueue(TileRequest tile) {
        synchronized (tileQueue) {
            tileQueue.add(tile);
            // Wakes a takeRequest that is waiting on an empty queue.
            tileQueue.notifyAll();
        }
    }

    @Override
    public void onDone() {
    }

    public void clearQueue() {
        synchronized (tileQueue) {
            tileQueue.clear();
            // Wakes a waiting takeRequest so it returns null and the loop checks stopped again.
            tileQueue.notifyAll();
        }
    }

    @Override
    public Object call() {
        return processQueue();
    }

    public Void processQueue() {
        while (!stopped) {

            TileRequest request = takeRequest();
            if (request == null)
                continue;

            long start = SystemClock.uptimeMillis();
            request.index = cache.slotIndex;
            int interval = TileView.tileDelay(cache, request.index, request.tileX, request.tileY);
            // Wraps the slot: with slotCount 4, slot 3 goes on to 0.
            if (++cache.slotIndex >= cache.slotCount)
                cache.slotIndex = 0;

            // hand the request over to the handler thread to update the view
            if (interval > 0 && !stopped)
                cache.handler.post(request);

            // With an interval of 50 and 15 ms spent, the wait is 35 ms; a zero interval or an
            // overrun still waits 10 ms.
            int timeout = Math.max(interval - (int) (SystemClock.uptimeMillis() - start), 10);
            // wait for next tile
            if (!stopped) synchronized (mLock) {
                try {
                    mLock.wait(timeout);
                } catch (Throwable ex) {
                    // Ignore
                }
            }
        }

        return null;
    }
}
