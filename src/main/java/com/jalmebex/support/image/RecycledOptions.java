/*
 * Pools BitmapFactory.Options instances for bitmap decoding and adds orientation and rotation
 * fields. obtain() takes one from a shared pool or creates it, and reset() clears the decode
 * inputs and outputs before reuse; recycle() hands it back. Pool access is serialized on the pool
 * object, while an instance itself is never locked. The hidden inNativeAlloc flag is reached by
 * reflection and quietly ignored where the platform lacks it.
 */
package com.jalmebex.support.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmebex.support.util.ObjectPool;

import java.lang.reflect.Field;

public class RecycledOptions extends BitmapFactory.Options {

    /**
     * Mutable static that setDecodeDefaults reads at each call, so changing it affects every later
     * decode setup.
     */
    public static Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

    private static final ObjectPool pool = new ObjectPool(4);
    protected boolean recycled;
    public int orientation;
    public int rotation;

    private static Field nativeAllocField;
    static {
        try {
            // getField finds only public fields; when the lookup fails the field stays null, so
            // setNativeAlloc does nothing and isNativeAlloc reports false.
            nativeAllocField = BitmapFactory.Options.class.getField("inNativeAlloc");
        } catch (Throwable t) {
            nativeAllocField = null;
        }
    }

    public static void recycle(RecycledOptions opts) {
        synchronized (pool) {
            pool.release(opts);
        }
    }

    public static RecycledOptions obtain() {
        RecycledOptions opts;
        synchronized (pool) {
            opts = (RecycledOptions) pool.acquire();
        }
        if (opts != null) {
            // Reset runs outside the lock; until here a pooled instance still holds the previous
            // decode's values.
            opts.reset();
        } else {
            opts = new RecycledOptions();
        }
        return opts;
    }

    public void reset() {
        mCancel = false;
        inDither = false;
        inJustDecodeBounds = false;
        inPreferredConfig = null;
        inSampleSize = 1;
        outWidth = 0;
        outHeight = 0;
        outMimeType = null;
        orientation = 0;
        rotation = 0;
        recycled = false;
    }
    
    public void setNativeAlloc(boolean enable) {
        if (nativeAllocField != null) {
            try {
                nativeAllocField.setBoolean(this, enable);
            } catch (Throwable t) {
            }
        }
    }

    public void setDecodeDefaults() {
        inJustDecodeBounds = false;
        inSampleSize = 1;
        inPreferredConfig = defaultConfig;
    }

    public boolean isBoundsInvalid() {
        // Zero, the value reset() leaves, counts as valid; only negative sizes, as a failed decode
        // may report, are invalid.
        return outWidth < 0 || outHeight < 0;
    }

    // Reads the hidden inNativeAlloc field where the platform has it.
    public boolean isNativeAlloc() {
        if (nativeAllocField != null) {
            try {
                return nativeAllocField.getBoolean(this);
            } catch (Throwable t) {
            }
        }
        return false; // default return false.
    }

    @Override
    public String toString() {
        return "("+outWidth+"x"+outHeight+"/"+ inSampleSize+"x"+rotation+"\u00b0, type="+outMimeType+", cancel="+ mCancel;
    }
}
