/*
 * Keeps one process-wide registry of download tasks: an in-memory list, a DownloadStore holding a
 * row per task, and a TaskPool that runs each task's request. Construction reloads saved rows,
 * skips those in state 4 and turns states 1 to 3 into 5. Adding, removing, resuming and updating
 * each lock the list, so list, store and queue change together.
 */
package com.jalmebex.PicFolder.download;

import android.content.Context;

import com.jalmebex.PicFolder.request.TaskPool;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadManager {
    private static DownloadManager instance;
    private boolean paused;
    private boolean finished;

    Context context;

    private TaskPool requestQueue;
    private LinkedList tasks;
    private DownloadStore store;

    private DownloadManager(Context context) {
        // Set before anything else because the DownloadTask constructor below reads the manager
        // through getOrCreateInstance, which would otherwise still return null.
        instance = this;
        this.context = context;

        requestQueue = new TaskPool();

        tasks = new LinkedList();

        store = new DownloadStore(context);
        List records = store.loadAll();
        for (Iterator i = records.iterator(); i.hasNext();) {
            DownloadRecord record = (DownloadRecord)i.next();
            DownloadTask task = new DownloadTask(context, record);
            int state = task.getState();
            if ( state == 4 ) continue;
            // Tasks that were queued or running when the rows were saved are marked 5 so that
            // retry can restart them. The task is not in the list yet, so updateTask does not
            // persist this change.
            switch (state) {
                case 1:
                case 2:
                case 3:
                    task.updateState(5);
                    break;
            }
            tasks.add(task);
        }

        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            DownloadTask task = (DownloadTask) it.next();
        }
    }

    public static DownloadManager getOrCreateInstance() {
        // Returns null until getInstance has run once; it never creates the manager.
        return instance;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance!=null) {
            return instance;
        }

        Context appContext = context.getApplicationContext();
        return instance = new DownloadManager(appContext);
    }

    private DownloadRecord toRecord(DownloadTask task) {
        DownloadRecord record = new DownloadRecord();
        record.url = task.getUrl();
        // A task without a file is stored with an empty path, which is also half of the URL/path
        // pair that delete and update match on.
        record.path = task.getFile() == null ? "" : task.getFile().toString();
        record.state = task.getState();
        record.total = task.getTotal();
        record.downloaded = task.getDownloaded();
        record.etag = task.getEtag();
        record.fileName = task.getFileName();
        record.mode = task.getMode();
        record.tag = task.getTag();

        return record;
    }

    public DownloadTask findTask(DownloadTask task) {
        synchronized(tasks) {
            for (int i=0; i<tasks.size(); ++i) {
                DownloadTask item = (DownloadTask)tasks.get(i);
                // Equality is URL plus target file, so a different task object for the same
                // download is found.
                if (item.equals(task)) {
                    return item;
                }
            }
            return null;
        }
    }

    void addTask(DownloadTask task) {
        synchronized(tasks) {
            tasks.add(task);

            store.insert(toRecord(task));

            requestQueue.submit(task.getResponse());
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void removeTask(DownloadTask task) {
        synchronized(tasks) {
            // Only a task that was in the list is deleted from the store and has its request
            // released.
            if (tasks.remove(task)) {
                store.delete(toRecord(task));
                task.getResponse().release();
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public List getTasks() {
        return tasks;
    }

    void resumeTask(DownloadTask downloadTask) {
        synchronized(tasks) {
            // A task that is no longer in the list is ignored, so a removed task is not
            // resubmitted.
            if (tasks.contains(downloadTask)) {
                downloadTask.getResponse().reset();
                requestQueue.submit(downloadTask.getResponse());
            }
        }
    }

    public void updateTask(DownloadTask task) {
        synchronized(tasks) {
            if (tasks.contains(task)) {
                store.update(toRecord(task));
            }
        }
    }
}
