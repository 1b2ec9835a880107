/*
 * The contract between ImageGridView and its data: it asks for counts and per-item info, and
 * reports the visible range and clicks back.
 */
package com.jalmebex.ui.view;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The items an ImageGridView shows, and what it reports back about them.
 */
public interface GridAdapter {
    /**
     * Indexes passed to the other methods run from 0 to this count.
     */
    int getCount();

    /**
     * The text the fast scroll popup shows for the item.
     */
    String getText(int index);

    /**
     * Fills the shared info with the item's image (with a reference the grid releases), title,
     * texts and flags.
     */
    void getItem(int index, ItemInfo info);

    /**
     * Draws the item itself when its info has flag 4.
     */
    void drawItem(int index, Canvas canvas, RectF rect);

    /**
     * The items first (inclusive) to last (exclusive) are shown or about to be; direction is the
     * last scroll's sign.
     */
    void onVisibleRangeChanged(int first, int last, int direction);

    /**
     * A plain tap on the item at index.
     */
    void onItemClick(int index);

    /**
     * A long press on one item.
     */
    void onItemLongClick(int index);

    /**
     * A long press in multi-select widened the range first (inclusive) to last (exclusive).
     */
    void onItemRangeLongClick(int first, int last);
}
