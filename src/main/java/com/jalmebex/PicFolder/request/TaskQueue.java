/*
 * Concurrent FIFO of tasks that starts a QueueWorker when a task is added and none is running; the
 * worker clears the field when it finds the queue empty.
 */
package com.jalmebex.PicFolder.request;

import com.jalmebex.PicFolder.net.util.Constants;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

class TaskQueue extends ConcurrentLinkedQueue {
    private int serial;
    final TaskPool pool;
    Thread worker;

    public TaskQueue(TaskPool pl) {
        // A random number from 0 to 131071, used only to name the queue in toString.
        this.serial = (int) (Math.random() * 131072.0d);
        this.pool = pl;
    }

    public void removeFailed() {
        Iterator iter = super.iterator();
        while (iter.hasNext()) {
            NetTask task = (NetTask) iter.next();
            // Only FAILED tasks are removed; NO_NETWORK ones stay queued.
            if (task.getStatus() == NetTask.STATUS_FAILED) {
                iter.remove();
            }
        }
    }

    // Synchronized with the worker's last look at the queue, so a task added as it ends gets a
    // worker.
    public synchronized boolean enqueue(NetTask task) {
        boolean flag;
        if (super.add(task)) {
            flag = true;
        }
        else {
            flag = false;
        }
        if (flag && this.worker == null) {
            this.worker = new QueueWorker(this);
            this.worker.start();
        }
        return flag;
    }

    @Override
    public boolean add(Object task) {
        return this.enqueue((NetTask) task);
    }

    @Override
    public String toString() {
        return Constants.QUEUE_NAME_PREFIX + this.serial;
    }
}
