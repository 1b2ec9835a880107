/*
 * Completion callback for one row's thumbnail load. It stores the image in the activity's cache
 * and shows it only if the row view still displays the same uri.
 */
package com.jalmebex.ui.upload;

import android.view.View;
import android.widget.ImageView;

import com.jalmebex.folders.ThumbnailListener;
import com.jalmebex.support.image.BitmapImage;

class ThumbnailLoadCallback implements ThumbnailListener {
    final UploadAdapter adapter;
    final UploadItem item;
    final View itemView;
    final ImageView thumbView;

    ThumbnailLoadCallback(UploadAdapter adapter, UploadItem item, View itemView, ImageView thumbView) {
        this.adapter = adapter;
        this.item = item;
        this.itemView = itemView;
        this.thumbView = thumbView;
    }

    @Override
    public void onThumbnailLoaded(Object item, BitmapImage bi) {
        this.adapter.activity.thumbnailCache.put(this.item.uri, bi.acquire());
        // getView tags each row view with its item uri, so a recycled view that now shows another
        // item fails this test and keeps its own image.
        if (this.item.uri.equals(this.itemView.getTag())) {
            this.adapter.activity.setThumbnail(this.thumbView, bi);
        }
        bi.release();
    }
}
