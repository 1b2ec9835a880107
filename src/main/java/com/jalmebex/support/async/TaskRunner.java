/*
 * Runs subclass-built TaskNode jobs one at a time on a single RunnerThread. submit skips
 * duplicates of the running or queued jobs, wakes the worker, and needs createTask overridden.
 * stop clears the queue, calls onTaskCancel for the running job and joins the thread.
 */
package com.jalmebex.support.async;

public class TaskRunner {
	final JobQueue queue = new JobQueue();
	/**
	 * Node being handled; read and written only under the queue lock.
	 */
	TaskNode current;

	private PausableThread thread;
	private long threadId;

	protected void onThreadStart() {
	}

	protected void onThreadStop() {
	}

	protected int handleTask(TaskNode task) {
		return 0;
	}

	protected TaskNode createTask(int what, int arg1, int arg2, Object... objs) {
		throw new RuntimeException("override!");
	}

	public void clearQueue(boolean interrupt) {
		synchronized (queue) {
			queue.clear();
			// Runs under the queue lock and does not halt handleTask; stopping the running job is
			// left to the override.
			if (interrupt && current != null)
				onTaskCancel(current);
		}
	}

	protected void onTaskCancel(TaskNode task) {
	}

	/**
	 * Lets handleTask pause for millis and learn whether to quit; true when no thread exists.
	 */
	protected boolean shouldStop(int millis) {
		return thread == null || thread.waitUnlessStopped(millis);
	}

	public void start() {
		// After stop the thread is null, so start makes a new one.
		if (thread == null)
			thread = new RunnerThread(this);
		thread.start();
		threadId = thread.getId();
	}

	public void stop() {
		clearQueue(true);
		if (thread != null) {
			// Passing the queue wakes a worker blocked in queue.wait.
			thread.terminate(queue);
			thread = null;
			threadId = 0l;
		}
	}

	/**
	 * Returns false and adds nothing when an equal job is running or queued, for example a second
	 * submit(1, 0, 0) before the first ends.
	 */
	public boolean submit(int what, int arg1, int arg2, Object... objs) {
		synchronized (queue) {
			if (current != null && current.matches(what, arg1, arg2, objs))
				return false; // being executed
			else if (queue.find(what, arg1, arg2, objs) != null)
				return false; // already in queue
			queue.add(createTask(what, arg1, arg2, objs));
			queue.notifyAll();
			return true;
		}
	}
}
