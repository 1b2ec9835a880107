/*
 * Handles taps on the panel's overlay gallery. If the overlay is showing, it is hidden and the
 * thumbnail gallery moves to the tapped position; otherwise the tap is ignored.
 */
package com.jalmebex.PicFolder.detail;

import android.view.View;
import android.widget.AdapterView;

class HideOverlayClickListener implements AdapterView.OnItemClickListener {
    final InfoPanel panel;

    HideOverlayClickListener(InfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.panel.overlayGallery.getVisibility() == View.VISIBLE) {
            this.panel.overlayGallery.setVisibility(View.GONE);
            this.panel.thumbGallery.setSelection(position);
        }
    }
}
