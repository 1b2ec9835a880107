/*
 * A thread pool that runs Task jobs wrapped in TrackedFutureTask, so cancelling or finishing a job
 * reaches the Task's own callbacks. Its queue is bounded, idle threads beyond the core count end
 * after 10 seconds, threads come from PriorityThreadFactory, and rejected jobs go to
 * DiscardOldestHandler. cancelAll, contains and clear all work on the pending queue only, never on
 * running jobs.
 */
package com.jalmebex.support.async;

import android.os.Build;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor extends ThreadPoolExecutor {
	public static final boolean HONEYCOMB_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	/**
	 * At least 2 threads on Honeycomb or later and at least 1 before it: a single-processor device
	 * on Honeycomb gets 2.
	 */
	public static final int DEFAULT_POOL_SIZE = Math.max(Runtime.getRuntime().availableProcessors(), HONEYCOMB_OR_LATER ? 2 : 1);

	/**
	 * queueSize must be positive. Threads above corePoolSize start only once the queue is full.
	 */
	public AsyncExecutor(int corePoolSize, int maximumPoolSize, int queueSize, int priority) {
		super(corePoolSize, maximumPoolSize,
			10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(queueSize),
			new PriorityThreadFactory(priority),
			new DiscardOldestHandler());
	}

	// submit asynchronous jobs to an executor
	public TrackedFutureTask enqueue(TrackedFutureTask task) {
		try {
			// Executed as it is, so cancelling the queued job reaches the task's own callbacks.
			super.execute(task);
		} catch (Throwable e) {
			Log.e("AsyncExecutor", "execute " + e);
		}
		return task;
	}

	/**
	 * Wrapping the Task makes done and cancel call its onDone and onCancel.
	 */
	public TrackedFutureTask submit(Task task) {
		return enqueue(new TrackedFutureTask(task));
	}

	public void cancelAll() {
		try {
			for (Runnable r : getQueue()) {
				if (r instanceof Future<?>)
					((Future<?>)r).cancel(false);
			}
			// cancel(false) leaves the cancelled futures in the queue; purge then takes them out.
			purge();
		} catch (Throwable e) {
			Log.e("AsyncExecutor", "cancel: " + e);
		}
	}

	public boolean contains(Object task) {
		try {
			// Queue lookup uses equals, and TrackedFutureTask compares the wrapped Task, so a new
			// wrapper around the same Task matches.
			return getQueue().contains(task);
		} catch (Throwable e) {
			Log.e("AsyncExecutor", "contains " + task + ": " + e);
			return false;
		}
	}

	// remove all pending asynchronous jobs
	public void clear() {
		Runnable r;
		try {
			BlockingQueue<Runnable> queue = getQueue();
			// Polling empties the queue as it goes, so no purge is needed afterwards.
			while ((r = queue.poll()) != null) {
				if (r instanceof Future<?>)
					((Future<?>)r).cancel(false);
			}
		} catch (Throwable e) {
			Log.e("AsyncExecutor", "clear: " + e);
		}
	}
}
