/*
 * A fixed-capacity stack of released objects: release pushes until the pool is full, and acquire
 * pops the most recently released one or returns null.
 */
package com.jalmebex.support.util;

/**
 * Keeps up to a fixed number of released objects for reuse. Not synchronized: callers lock it.
 */
public class ObjectPool {

	private final Object[] objects;
	private int count;

	public ObjectPool(int capacity) {
		objects = new Object[capacity];
	}

	/**
	 * A pooled object, or null when the pool is empty.
	 */
	public Object acquire() {
		if (count == 0)
			return null;
		Object obj = objects[--count];
		// Clearing the slot drops the pool's reference, so an object handed out is held only by
		// its new owner.
		objects[count] = null;
		return obj;
	}

	/**
	 * Returns false when the pool is full and the object is dropped.
	 */
	public boolean release(Object obj) {
		// A full pool refuses the object, which stays with the caller.
		if (count == objects.length)
			return false;
		objects[count++] = obj;
		return true;
	}
}
