/*
 * Base link for JobQueue. By default matches returns false, so no duplicates are detected unless a
 * subclass overrides it.
 */
package com.jalmebex.support.async;

public class TaskNode {
	protected TaskNode next;

	public void recycle() {}

	public boolean matches(int what, int arg1, int arg2, Object... objs) {
		return false;
	}
}
