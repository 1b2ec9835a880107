/*
 * An access-ordered LinkedHashMap serves as the LRU list: every get moves its entry to the end, so
 * the first entry is always the least recently used. All map work happens under the object's lock,
 * and onEntryRemoved runs only after the lock is released, so the callbacks never run while
 * holding it.
 */
package com.jalmebex.support.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most maxSize entries that drops the least recently used one first. Each entry
 * that leaves the cache, by eviction, replacement, removal or clear, goes to onEntryRemoved.
 */
public class ObjectCache {

	private final int maxSize;
	/**
	 * true selects access order; 16 and 0.75 are the initial capacity and load factor.
	 */
	private final LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>(16, 0.75f, true);

	public ObjectCache(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * get is synchronized because, in access order, a get reorders the map.
	 */
	public synchronized Object get(Object key) {
		return map.get(key);
	}

	public void put(Object key, Object value) {
		Object old;
		Object evicted = null;
		synchronized (this) {
			old = map.put(key, value);
			// A put adds at most one entry, so evicting one entry is enough to get back to
			// maxSize.
			if (map.size() > maxSize) {
				Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator();
				evicted = it.next().getValue();
				it.remove();
			}
		}
		// Putting the same value again under its key does not release it.
		if (old != null && old != value)
			onEntryRemoved(old);
		if (evicted != null)
			onEntryRemoved(evicted);
	}

	public synchronized boolean contains(Object key) {
		return map.containsKey(key);
	}

	public void remove(Object key) {
		Object old;
		synchronized (this) {
			old = map.remove(key);
		}
		if (old != null)
			onEntryRemoved(old);
	}

	public void clear() {
		Object[] values;
		synchronized (this) {
			// The values are copied before clearing, so the callbacks can run outside the lock.
			values = map.values().toArray();
			map.clear();
		}
		for (Object value : values)
			onEntryRemoved(value);
	}

	/**
	 * Called outside the lock with each entry that left the cache.
	 */
	protected void onEntryRemoved(Object value) {
	}
}
