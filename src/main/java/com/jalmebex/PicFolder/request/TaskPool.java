/*
 * Spreads submitted tasks over a list of queues, each drained by its own worker thread, and puts
 * each task on the shortest queue.
 */
package com.jalmebex.PicFolder.request;

import java.util.ArrayList;
import java.util.List;

public class TaskPool {
    private boolean runInline;
    private List queues;

    public TaskPool() {
        super();
        this.runInline = false;
        this.queues = new ArrayList();
        this.ensureQueues(1);
    }

    // Drops failed tasks from every queue and returns the shortest queue
    private TaskQueue pickQueue() {
        TaskQueue result = null;
        for (Object obj : this.queues) {
            TaskQueue queue = (TaskQueue) obj;
            queue.removeFailed();
            // Strict less-than keeps the earliest queue on ties; sizes are counted after failed
            // tasks are dropped.
            if (result == null || queue.size() < result.size()) {
                result = queue;
            }
        }
        return result;
    }

    final boolean execute(NetTask task) {
        return task.perform();
    }

    public void ensureQueues(int numQueues) {
        if (this.queues.size() < numQueues) {
            // Only grows: with one queue, ensureQueues(3) adds two and ensureQueues(1) adds none.
            int i = (queues.size() + 1);
            while (i <= numQueues) {
                TaskQueue queue = new TaskQueue(this);
                this.queues.add(queue);
                i++;
            }
        }
    }

    public void submit(NetTask task) {
        // Setting PENDING first is needed because the worker only performs pending tasks; the
        // listener hears it if the status changed.
        task.setStatus(NetTask.STATUS_PENDING);
        if (this.runInline) {
            execute(task);
        } else {
            TaskQueue queue = pickQueue();
            if (queue != null) {
                queue.enqueue(task);
            }
        }
    }
}
