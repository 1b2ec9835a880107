/*
 * A tile coordinate that is queued for TileLoader and then run on the owner's handler. Running it
 * loads the tile into slot index, updates the view and notifies the listener. Equality and hashing
 * use only tileX and tileY, so index does not affect them.
 */
package com.jalmebex.support.image;

import com.jalmebex.support.async.TaskNode;

/**
 * Contents of each tile request to {@link TileLoader}.
 */
class TileRequest extends TaskNode implements Runnable {

    final TileView owner;
    public int tileX, tileY;
    public int index;

    public TileRequest(TileView owner, int tileX, int tileY) {
        this.owner = owner;
        this.tileX = tileX;
        this.tileY = tileY;
    }

    @Override
    public boolean matches(int what, int arg1, int arg2, Object... data) {
        // Compares what with tileX and arg1 with tileY, and ignores arg2 and data.
        return (this.tileX == what && this.tileY == arg1);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TileRequest))
            return false;
        TileRequest tile = (TileRequest) obj;
        return (this.tileX == tile.tileX && this.tileY == tile.tileY);
    }

    @Override
    public int hashCode() {
        // The same fields as equals.
        return this.tileY * 31 + this.tileX;
    }

    @Override
    public void run() {
        if (owner.loadTile(index, tileX, tileY)) {
            // lastIndex moves only when loadTile reports success, so a failed load keeps the slot
            // used before.
            owner.lastIndex = index;
        }

        // The view is invalidated and the listener notified even when the load fails.
        if (owner.view != null) {
            owner.view.invalidate();
            if (owner.listener != null)
                owner.listener.onTileReady(this);
        }
    }
}
