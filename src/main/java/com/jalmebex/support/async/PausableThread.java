/*
 * A thread with a stop flag: waitUnlessStopped waits on the thread's own monitor and reports the
 * flag, and terminate sets it, wakes waiters on both monitors and joins.
 */
package com.jalmebex.support.async;

public class PausableThread extends Thread {
	private volatile boolean finished;

	public void terminate(Object lock) {
		finished = true;
		try {
			if (lock != null) {
				synchronized (lock) {
					lock.notifyAll();
				}
			}
			synchronized (this) {
				super.notifyAll();
			}
			super.join();
		} catch (Throwable tt) {
		}
	}

	protected boolean waitUnlessStopped(int millis) {
		// With millis 0 it returns at once, because wait(0) would block until notified.
		if (millis > 0 && !finished) {
			try {
				synchronized (this) {
					super.wait(millis);
				}
			} catch (Throwable tt) {
			}
		}
		return finished;
	}

	@Override
	public synchronized void start() {
		finished = false;
		try {
			// Starting a thread twice throws IllegalThreadStateException, which is swallowed here.
			super.start();
		} catch (Throwable tt) {
		}
	}
}
