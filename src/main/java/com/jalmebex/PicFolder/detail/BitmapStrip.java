/*
 * A horizontal row of ImageViews rebuilt from a list of bitmaps. Each view remembers its index and
 * reports it to the listener when tapped. setThumbnail swaps the bitmap of one view later, by that
 * same index.
 */
package com.jalmebex.PicFolder.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmebex.PicFolder.ui.support.AppUtils;

import java.util.List;

/**
 * A row of screenshot thumbnails; a tap tells the listener which.
 */
public class BitmapStrip extends LinearLayout {
	StripListener listener;

	public BitmapStrip(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setListener(StripListener listener) {
		this.listener = listener;
	}

	public void addThumbnails(List bitmaps) {
		removeAllViews();
		for (int i = 0; i < bitmaps.size(); i++) {
			// A final copy, because the click listener must capture a fixed index.
			final int position = i;
			ImageView view = new ImageView(getContext());
			view.setImageBitmap((Bitmap) bitmaps.get(i));
			view.setAdjustViewBounds(true);
			view.setPadding(AppUtils.dpToPx(getContext(), 4), 0, AppUtils.dpToPx(getContext(), 4), 0);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after the thumbnails were added
					// still gets taps.
					if (listener != null)
						listener.onSelect(position);
				}
			});
			// Width 0 with weight 1 gives every thumbnail an equal share: three on a 300-pixel row
			// get 100 each, padding included.
			addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setThumbnail(Bitmap bitmap, int position) {
		// A position past the current children is ignored.
		if (position < getChildCount())
			((ImageView) getChildAt(position)).setImageBitmap(bitmap);
	}
}
