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

    ThumbnailLoadCallback(UploadAdapter adapter2, UploadItem item2, View itemView2, ImageView thumbView2) {
        this.adapter = adapter2;
        this.item = item2;
        this.itemView = itemView2;
        this.thumbView = thumbView2;
    }

    @Override
    public void onThumbnailLoaded(Object obj, BitmapImage bi) {
        this.adapter.activity.thumbnailCache.put(this.item.uri, bi.acquire());
        if (this.item.uri.equals(this.itemView.getTag())) {
            this.adapter.activity.setThumbnail(this.thumbView, bi);
        }
        bi.release();
    }
}
