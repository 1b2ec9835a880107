package com.jalmebex.ui.upload;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final UploadAdapter adapter;
    final UploadItem item;

    CancelClickListener(UploadAdapter adapter2, UploadItem item2) {
        this.adapter = adapter2;
        this.item = item2;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.activity.service != null) {
            this.adapter.activity.service.cancel(this.item.uri);
        }
    }
}
