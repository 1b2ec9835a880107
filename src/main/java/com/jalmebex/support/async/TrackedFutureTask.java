/*
 * A FutureTask that passes completion and successful cancellation on to its Task and takes its
 * equality from that Task.
 */
package com.jalmebex.support.async;

import java.util.concurrent.FutureTask;

public class TrackedFutureTask extends FutureTask {
	private final Task task;

	public TrackedFutureTask(Task task) {
		super(task);
		this.task = task;
	}

	public Task getTask() {
		return task;
	}

	@Override
	public boolean cancel(boolean interrupt) {
		boolean ret = super.cancel(interrupt);
		// cancel fails once the job has finished, so onCancel runs only when the job really was
		// cancelled.
		if (ret)
			task.onCancel();
		return ret;
	}

	@Override
	public void done() {
		task.onDone();
	}

	@Override 
	public boolean equals(Object o) {
		return (o instanceof TrackedFutureTask) && task.equals(((TrackedFutureTask)o).task);
	}
	
	@Override
	public int hashCode() {
		return task.hashCode();
	}
}
