/*
 * Counts references to an image and calls the subclass's recycle when a release takes the count
 * from one to zero. The count changes under the object's lock, but recycle runs after the lock is
 * released, so subclasses free pixels without holding it.
 */
package com.jalmebex.support.image;

/**
 * A reference-counted image. It starts with one reference, held by its creator; each acquire adds
 * one and each release drops one, and the last release recycles it.
 */
public abstract class ImageBase {

    private int refCount = 1;

    public synchronized ImageBase acquire() {
        refCount++;
        return this;
    }

    public void release() {
        boolean last;
        synchronized (this) {
            // The refCount > 0 test keeps extra releases from taking the count below zero or
            // recycling twice.
            last = refCount > 0 && --refCount == 0;
        }
        if (last)
            recycle();
    }

    public synchronized int refCount() {
        return refCount;
    }

    public abstract boolean hasBitmap();

    /**
     * Frees the pixels once no reference is left.
     */
    protected abstract void recycle();
}
