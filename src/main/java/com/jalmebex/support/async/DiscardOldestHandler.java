/*
 * When the pool is saturated and not shut down, drops the oldest queued job, cancelling it so its
 * Task hears onCancel, then retries the rejected job.
 */
package com.jalmebex.support.async;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class DiscardOldestHandler implements RejectedExecutionHandler {

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
		if (!e.isShutdown()) {
			try {
				Runnable old = e.getQueue().poll();
				if (old instanceof Future<?>)
					((Future<?>)old).cancel(false);
				// If this retry is rejected again, the handler runs again and drops the next
				// oldest job.
				e.execute(r);
			} catch (Throwable tt) {
				Log.e("AsyncExecutor", "discard " + r + ": " + tt);
			}
		}
	}

}
