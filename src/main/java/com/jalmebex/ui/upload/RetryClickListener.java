/*
 * Retry button handler that restarts one row's upload by sending the service an upload intent with
 * the row's source and output uris, then binding if the list has no binding.
 */
package com.jalmebex.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalmebex.PicFolder.UploadToCloudService;

class RetryClickListener implements View.OnClickListener {
    final UploadAdapter adapter;
    final UploadItem item;

    RetryClickListener(UploadAdapter adapter, UploadItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = UploadToCloudService.createUploadIntent(this.item.uri, this.item.outputUri);
        this.adapter.activity.startService(intent);
        // The bindService result is not stored here; bound turns true in the connection callback.
        if (!this.adapter.activity.bound) {
            this.adapter.activity.bindService(new Intent(this.adapter.activity, UploadToCloudService.class), this.adapter.activity.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }
}
