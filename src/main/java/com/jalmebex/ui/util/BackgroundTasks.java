/*
 * Keeps one shared AsyncExecutor and queues each Task on it, wrapped in a TrackedFutureTask.
 */
package com.jalmebex.ui.util;

import com.jalmebex.support.async.AsyncExecutor;
import com.jalmebex.support.async.Task;
import com.jalmebex.support.async.TrackedFutureTask;

/**
 * The shared executor of short background jobs.
 */
public class BackgroundTasks {
	public static final BackgroundTasks instance = new BackgroundTasks();
	final AsyncExecutor executor = new AsyncExecutor(1, 2, 8, 5);

	public Object execute(Task task) {
		// Returns whatever enqueue returns for the wrapped task.
		return executor.enqueue(new TrackedFutureTask(task));
	}
}
