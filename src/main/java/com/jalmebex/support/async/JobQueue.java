/*
 * A singly linked FIFO of TaskNode, with no locking of its own; TaskRunner and RunnerThread use it
 * only while holding its monitor.
 */
package com.jalmebex.support.async;

public class JobQueue {
	private TaskNode head, tail;

	/**
	 * Linear scan that returns the first node whose matches accepts the arguments, or null if none
	 * does.
	 */
	public final TaskNode find(int what, int arg1, int arg2, Object... objs) {
		for (TaskNode node = head; node != null; node = node.next)
			if (node.matches(what, arg1, arg2, objs))
				return node;
		return null;
	}

	public void clear() {
		for (TaskNode node = head; node != null; node = node.next)
			node.recycle();
		head = tail = null;
	}

	public void add(TaskNode newNode) {
		if (head == null) {
			head = tail = newNode;
		} else {
			tail.next = newNode;
			tail = newNode;
			// Cuts off any old chain a reused node still carries.
			newNode.next = null;
		}
	}

	public TaskNode poll() {
		TaskNode count = head;
		if (count != null) {
			// tail is left pointing at the removed node when the queue empties; this does no harm
			// because add tests head, not tail.
			head = count.next;
			count.next = null;
		}
		return count;
	}
}
