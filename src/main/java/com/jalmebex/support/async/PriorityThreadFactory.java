/*
 * Makes PriorityThread instances for AsyncExecutor; every thread shares this one priority value
 * and reads it when it starts running.
 */
package com.jalmebex.support.async;

import java.util.concurrent.ThreadFactory;

class PriorityThreadFactory implements ThreadFactory {
	final int priority;

	public PriorityThreadFactory(int priority) {
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new PriorityThread(this, r);
	}
}
