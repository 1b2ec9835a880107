/*
 * One callback per decoded thumbnail, posted from the loader's main-thread handler after its
 * worker decodes the item.
 */
package com.jalmebex.folders;

import com.jalmebex.support.image.BitmapImage;

/**
 * Receives, on the main thread, a thumbnail the loader decoded for the item it was asked for. The
 * listener owns one reference to the image and releases it.
 */
public interface ThumbnailListener {
    void onThumbnailLoaded(Object item, BitmapImage image);
}
