/*
 * Draws a large picture by decoding 256-pixel squares of the file with a BitmapRegionDecoder and
 * laying them over the scaled copy. draw maps the view's bounds back to file coordinates, draws
 * the tiles already held and queues a TileRequest to the TileLoader for each missing one. loadTile
 * decodes one square on the main thread and stores it in a SparseArray keyed by its packed origin.
 * At most 48 tiles are kept, and recycle must be called at the end to cancel the loader and free
 * the tiles and the decoder.
 */
package com.jalmebex.support.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.jalmebex.support.async.TrackedFutureTask;

/**
 * The tiles of a picture larger than its decoded copy: squares of the file at full resolution,
 * decoded as they come into view and drawn over the copy. A TileLoader on the pictures' executor
 * hands the requests one by one to the main thread, which decodes them.
 */
public class TileView {
    public static final int TILE_SIZE = 256;
    private static final int MAX_TILES = 48;

    int slotIndex, slotCount = 3, lastIndex;
    /**
     * The handler is bound to the main looper, so whatever it runs executes on the UI thread,
     * where loadTile expects to be.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final View view;
    Listener listener;

    private final BitmapRegionDecoder decoder;
    private final SparseArray<Bitmap> tiles = new SparseArray<Bitmap>();
    private final TileLoader loader = new TileLoader(this);
    private final TrackedFutureTask loading;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix tileMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final RectF visible = new RectF();

    /**
     * Told of each tile the view has drawn anew.
     */
    public interface Listener {
        void onTileReady(TileRequest request);
    }

    public TileView(String path, View view) throws java.io.IOException {
        this.view = view;
        decoder = BitmapRegionDecoder.newInstance(path, false);
        // The loader starts as soon as the view is built; loading keeps its task so that recycle
        // can cancel it.
        loading = Picture.defaultOptions.enqueue(new TrackedFutureTask(loader));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getTileCount() {
        return tiles.size();
    }

    static int key(int x, int y) {
        // Packs a tile's file-pixel origin, always a multiple of TILE_SIZE, into one int through
        // BitPacking.
        return BitPacking.pack(x, y, 0);
    }

    /**
     * How long the loader waits after handing over the tile: 0 skips a tile decoded already.
     */
    static int tileDelay(TileView view, int slot, int x, int y) {
        // A tile decoded already gives 0, so the loader moves on at once; a missing one gives 20.
        // The slot is not used.
        return view.tiles.get(key(x, y)) != null ? 0 : 20;
    }

    /**
     * Decodes the tile at (x, y) of the file; on the main thread.
     */
    boolean loadTile(int slot, int x, int y) {
        if (tiles.get(key(x, y)) != null)
            return true;
        // Tiles on the right and bottom edges are clipped to the picture: in a file 600 pixels
        // wide, the last column runs from 512 to 600.
        Rect region = new Rect(x, y, Math.min(x + TILE_SIZE, decoder.getWidth()), Math.min(y + TILE_SIZE, decoder.getHeight()));
        // An origin at or beyond the picture's edge gives an empty rect, and nothing is decoded.
        if (region.isEmpty())
            return false;
        Bitmap tile;
        try {
            tile = decoder.decodeRegion(region, new BitmapFactory.Options());
        } catch (RuntimeException | OutOfMemoryError e) {
            return false;
        }
        if (tile == null)
            return false;
        // At the limit the entry at index 0 goes; SparseArray keeps its keys sorted, so this is
        // the tile with the smallest key, whichever one that is.
        if (tiles.size() >= MAX_TILES) {
            tiles.valueAt(0).recycle();
            tiles.removeAt(0);
        }
        tiles.put(key(x, y), tile);
        return true;
    }

    /**
     * Asks for the tiles that the matrix, from the decoded copy of sampleSize to the view, shows in
     * the view, and draws those decoded already.
     */
    public void draw(Canvas canvas, Matrix matrix, int sampleSize) {
        tileMatrix.set(matrix);
        // The given matrix maps the decoded copy, which is sampleSize times smaller than the file,
        // so pre-scaling by 1/sampleSize makes tileMatrix map file pixels to the view.
        tileMatrix.preScale(1f / sampleSize, 1f / sampleSize);
        // A matrix that cannot be inverted, such as one with zero scale, draws nothing.
        if (!tileMatrix.invert(inverse))
            return;
        visible.set(0, 0, view.getWidth(), view.getHeight());
        // visible now holds the part of the file that the view shows, in file pixels.
        inverse.mapRect(visible);
        // Rounds down to the tile grid, so a visible left of 700 starts the row at 512; a negative
        // edge is clamped to 0.
        int left = Math.max(0, (int) visible.left / TILE_SIZE * TILE_SIZE);
        int top = Math.max(0, (int) visible.top / TILE_SIZE * TILE_SIZE);
        // The loops stop at the visible edge or at the picture's edge, whichever comes first.
        for (int y = top; y < Math.min(visible.bottom, decoder.getHeight()); y += TILE_SIZE) {
            for (int x = left; x < Math.min(visible.right, decoder.getWidth()); x += TILE_SIZE) {
                Bitmap tile = tiles.get(key(x, y));
                if (tile == null) {
                    // A missing tile is queued again on every draw until it has been decoded.
                    loader.enqueue(new TileRequest(this, x, y));
                } else {
                    // Each tile gets a fresh matrix, so that the shared tileMatrix still maps the
                    // origin for the next tile.
                    Matrix at = new Matrix(tileMatrix);
                    at.preTranslate(x, y);
                    canvas.drawBitmap(tile, at, paint);
                }
            }
        }
    }

    /**
     * Stops the loader and frees the tiles.
     */
    public void recycle() {
        // The loader is cancelled first, so that no later request decodes through a recycled
        // decoder or into freed tiles.
        loading.cancel(true);
        loader.onCancel();
        for (int i = 0; i < tiles.size(); i++)
            tiles.valueAt(i).recycle();
        tiles.clear();
        decoder.recycle();
    }
}
