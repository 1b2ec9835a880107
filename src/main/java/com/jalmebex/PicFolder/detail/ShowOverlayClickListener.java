/*
 * Opens the panel's full-size overlay gallery at the position tapped in its thumbnail gallery, so
 * the tapped image is shown enlarged; the overlay's own listener closes it again.
 */
package com.jalmebex.PicFolder.detail;

import android.view.View;
import android.widget.AdapterView;

class ShowOverlayClickListener implements AdapterView.OnItemClickListener {
    final InfoPanel panel;

    ShowOverlayClickListener(InfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.panel.overlayGallery.setVisibility(View.VISIBLE);
        this.panel.overlayGallery.setSelection(position);
    }
}
