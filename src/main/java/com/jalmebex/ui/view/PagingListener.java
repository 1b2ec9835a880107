/*
 * Callbacks through which a PictureView hands paging, zoom and pan decisions to its owner.
 */
package com.jalmebex.ui.view;

import com.jalmebex.support.image.Picture;

/**
 * What a PictureView asks of its owner as it is paged, zoomed and panned. index is +1 for the
 * next picture, -1 for the one before.
 */
public interface PagingListener {
    /**
     * The picture beside the current one, or null; the view releases it.
     */
    Picture loadAdjacent(int index, boolean scaleUp);

    /**
     * Asked before onMove; false keeps the current picture.
     */
    boolean canMove(int index);

    void onMove(int index);

    void onScaleChanged(float scale);

    /**
     * A pan of the picture by (dx, dy).
     */
    void onScroll(float dx, float dy);

    /**
     * A drag by (dx, dy).
     */
    void onDrag(float dx, float dy);
}
