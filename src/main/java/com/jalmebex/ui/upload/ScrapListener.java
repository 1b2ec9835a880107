/*
 * When the list moves a row view to its scrap heap, the row's icon is cleared through
 * setThumbnail, which releases the image the icon held.
 */
package com.jalmebex.ui.upload;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.salensw.PicFolder.R;

class ScrapListener implements AbsListView.RecyclerListener {
    final UploadListActivity activity;

    ScrapListener(UploadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        this.activity.setThumbnail(icon, null);
    }
}
