package com.jalmebex.PicFolder.detail;

import android.view.View;
import android.widget.AdapterView;

class ShowOverlayClickListener implements AdapterView.OnItemClickListener {
    final InfoPanel panel;

    ShowOverlayClickListener(InfoPanel infoPanel) {
        this.panel = infoPanel;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Opens the overlay on the index tapped in the inline gallery, so both galleries show one
        // item.
        this.panel.overlayGallery.setVisibility(0);
        this.panel.overlayGallery.setSelection(i);
    }
}
