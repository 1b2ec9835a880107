/*
 * A pool thread that applies its factory's Android thread priority before running its job.
 */
package com.jalmebex.support.async;

class PriorityThread extends Thread {
	final PriorityThreadFactory factory;

	PriorityThread(PriorityThreadFactory factory, Runnable r) {
		super(r);
		this.factory = factory;
	}

	@Override
	public void run() {
		// Set inside run because this call changes the priority of the calling thread.
		android.os.Process.setThreadPriority(factory.priority);
		super.run();
	}
}
