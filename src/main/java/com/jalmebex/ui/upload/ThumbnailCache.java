/*
 * Thumbnail cache keyed by source uri. Each value passed to onEntryRemoved is released, giving up
 * the reference taken when ThumbnailLoadCallback stored it.
 */
package com.jalmebex.ui.upload;

import com.jalmebex.support.cache.ObjectCache;
import com.jalmebex.support.image.BitmapImage;

class ThumbnailCache extends ObjectCache {
    final UploadListActivity activity;

    ThumbnailCache(UploadListActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }

    protected void recycle(BitmapImage bi) {
        bi.release();
    }

    @Override
    protected void onEntryRemoved(Object value) {
        recycle((BitmapImage) value);
    }
}
