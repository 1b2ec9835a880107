/*
 * Flips the panel's description between a five-line preview and its full length on each tap of the
 * text or the expand button. It keeps the panel's collapsed flag and the button image in step with
 * the state shown.
 */
package com.jalmebex.PicFolder.detail;

import android.view.View;

import com.jalmebex.PicFolder.ui.support.BitmapDrawables;

class ToggleDescriptionListener implements View.OnClickListener {
    final InfoPanel panel;

    ToggleDescriptionListener(InfoPanel infoPanel) {
        this.panel = infoPanel;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.panel.collapsed) {
                this.panel.descriptionView.setMaxLines(Integer.MAX_VALUE);
                this.panel.expandButton.setImageDrawable(BitmapDrawables.getDrawable(this.panel.context, 13));
                this.panel.collapsed = false;
                return;
            }
            // Five lines matches the limit InfoPanel's constructor sets, so collapsing restores
            // the starting view.
            this.panel.descriptionView.setMaxLines(5);
            this.panel.expandButton.setImageDrawable(BitmapDrawables.getDrawable(this.panel.context, 1));
            this.panel.collapsed = true;
        } catch (Exception e) {
        }
    }
}
