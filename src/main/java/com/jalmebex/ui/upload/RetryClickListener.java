package com.jalmebex.ui.upload;

import android.content.Intent;
import android.view.View;

import com.jalmebex.PicFolder.UploadToCloudService;

class RetryClickListener implements View.OnClickListener {
    final UploadAdapter adapter;
    final UploadItem item;

    RetryClickListener(UploadAdapter adapter2, UploadItem item2) {
        this.adapter = adapter2;
        this.item = item2;
    }

    @Override
    public void onClick(View v) {
        Intent intent = UploadToCloudService.createUploadIntent(this.item.uri, this.item.outputUri);
        this.adapter.activity.startService(intent);
        if (!this.adapter.activity.bound) {
            this.adapter.activity.bindService(new Intent(this.adapter.activity, UploadToCloudService.class), this.adapter.activity.serviceConnection, 1);
        }
    }
}
