/*
 * Grid view that asks for an almost unbounded at-most height, so it grows to fit every row instead
 * of scrolling.
 */
package com.jalmebex.PicFolder.gallery2;

import android.content.Context;
import android.widget.GridView;

public class ExpandedGridView extends GridView {
    public ExpandedGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The shift keeps the size within the bits a MeasureSpec leaves beside its mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
