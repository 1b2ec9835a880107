package com.jalmebex.PicFolder.detail;

import android.view.View;
import android.widget.AdapterView;

class HideOverlayClickListener implements AdapterView.OnItemClickListener {
    final InfoPanel panel;

    HideOverlayClickListener(InfoPanel infoPanel) {
        this.panel = infoPanel;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Acts only while the overlay is shown. It then hides it and moves the inline gallery to
        // the same index.
        if (this.panel.overlayGallery.getVisibility() == 0) {
            this.panel.overlayGallery.setVisibility(8);
            this.panel.thumbGallery.setSelection(i);
        }
    }
}
