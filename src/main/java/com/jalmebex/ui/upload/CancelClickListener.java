/*
 * Click handler for one row's cancel icon that asks the upload service to cancel that row's source
 * uri.
 */
package com.jalmebex.ui.upload;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final UploadAdapter adapter;
    final UploadItem item;

    CancelClickListener(UploadAdapter adapter, UploadItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The service is null until connected and again after disconnect or destroy, and a click
        // then does nothing.
        if (this.adapter.activity.service != null) {
            this.adapter.activity.service.cancel(this.item.uri);
        }
    }
}
