/*
 * A reusable holder that an adapter fills in for one item at a time.
 */
package com.jalmebex.ui.view;

import com.jalmebex.support.image.BitmapImage;

/**
 * What an adapter tells the grid about one item. Flags: 1 selected (a border), 2 dimmed title, 4
 * the adapter draws the item.
 */
public class ItemInfo {
    final ImageGridView grid;
    public int flags;
    public BitmapImage image;
    public String title;
    /**
     * Up to three lines of text; entries may be left null.
     */
    public final String[] texts = new String[3];

    public ItemInfo(ImageGridView grid) {
        this.grid = grid;
    }
}
