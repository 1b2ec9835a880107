/*
 * The worker loop of a TaskRunner: it takes nodes under the queue lock, handles them outside it,
 * then recycles them, and pauses as long as handleTask asks.
 */
package com.jalmebex.support.async;

class RunnerThread extends PausableThread {
	final TaskRunner runner;

	RunnerThread(TaskRunner runner) {
		this.runner = runner;
	}

	@Override
	public void run() {
		runner.onThreadStart();
		// Zero means no pause before the first poll.
		int timeout = 0;
		while (!waitUnlessStopped(timeout)) {
			synchronized (runner.queue) {
				runner.current = runner.queue.poll();
				if (runner.current == null) {
					// Checked under the lock that stop's notify takes, so that notify is not lost.
					if (waitUnlessStopped(0))
						break;
					try {
						// Woken by submit's notifyAll or by terminate, which notifies this lock.
						runner.queue.wait();
					} catch (Throwable tt) {
					}
					continue;
				}
			}

			// Runs without the lock so submit and clearQueue don't block. If it returns 500, the
			// loop waits up to 500 ms and stops early on terminate.
			timeout = runner.handleTask(runner.current);

			synchronized (runner.queue) {
				runner.current.recycle();
				runner.current = null;
			}
		}
		runner.onThreadStop();
	}
}
