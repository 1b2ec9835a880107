/*
 * A Callable job that TrackedFutureTask tells when it finishes and when a cancel succeeds.
 */
package com.jalmebex.support.async;

import java.util.concurrent.Callable;

public interface Task extends Callable {
	void onDone();
	void onCancel();
}
