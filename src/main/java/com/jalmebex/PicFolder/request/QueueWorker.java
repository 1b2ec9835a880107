/*
 * Thread that drains one TaskQueue in order, performing pending tasks through the pool and exiting
 * once the queue is empty.
 */
package com.jalmebex.PicFolder.request;

class QueueWorker extends Thread {
    final TaskQueue queue;

    QueueWorker(TaskQueue taskQueue) {
        super();
        this.queue = taskQueue;
    }

    @Override
    public void run() {
        int failures = 0;
        while (true) {
            NetTask task;
            synchronized (this.queue) {
                task = (NetTask) this.queue.peek();
                if (task == null) {
                    this.queue.worker = null;
                    return;
                }
            }
            boolean complete = false;
            if (task.getStatus() == NetTask.STATUS_PENDING) {
                complete = this.queue.pool.execute(task);
            }
            // An uncompleted task stays at the head for two more looks (failures 1, then 2) and is
            // removed on the third; it runs again only if reset to PENDING.
            if (!complete && failures <= 1) {
                failures++;
            } else {
                // The task that ran leaves; one queued meanwhile, a retry, stays for its turn.
                this.queue.remove(task);
                failures = 0;
            }
        }
    }
}
