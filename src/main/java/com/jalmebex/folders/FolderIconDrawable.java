/*
 * Combines up to four child images into one folder icon. setSlot takes a reference on each image
 * and records it in readyMask. On the call that fills every slot the layout allows, the images are
 * rendered once into a composite kept in slot 4 and then released. Until then drawTo draws the
 * slots live: a 2x2 grid for layout 1, a stack fading toward the back for layout 2, or one large
 * tile beside two small ones for layout 3. All instances share static paints, a matrix, rects and
 * a scratch canvas, so draws must not overlap.
 */
package com.jalmebex.folders;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.image.BitmapImage;
import com.jalmebex.support.image.BitmapUtils;
import com.jalmebex.support.image.RecycledOptions;
import com.salensw.PicFolder.R;

public class FolderIconDrawable extends BitmapImage {
    /**
     * buildComposite points the shared scratch canvas at this 1x1 bitmap once it is done, so the
     * canvas no longer refers to the composite it just drew.
     */
    private static final Bitmap blankBitmap = BitmapUtils.createBitmap(1, 1, Bitmap.Config.RGB_565);
    private static final Paint bitmapPaint = new Paint(3);
    private static final Paint fillPaint = new Paint(1);
    private static final Matrix tmpMatrix = new Matrix();
    private static final RectF tmpRectF = new RectF();
    private static final RectF tmpDest = new RectF();
    private static final Rect tmpSrc = new Rect();
    private static final Canvas scratchCanvas = new Canvas();
    private final int backgroundColor;
    private final int gap;
    private final int layoutType;
    /**
     * Bit i is set once slot i has been given an image, and isFull compares it with the mask for
     * slotCount. It is never cleared, so hasSlot stays true after buildComposite releases the slot
     * images.
     */
    private int readyMask;
    private final boolean rounded;
    private final BitmapImage[] slots;
    private final int slotCount;

    public FolderIconDrawable(int layoutType, int width, int height, int gap, int maxSlots, int backgroundColor, boolean rounded) {
        super(width, height, 0, 0);
        this.slots = new BitmapImage[5];
        this.layoutType = layoutType;
        this.gap = gap;
        this.backgroundColor = backgroundColor;
        this.rounded = rounded;
        // slotCount is capped by the caller's limit maxSlots as well as by the layout.
        this.slotCount = Math.min(slotCountFor(layoutType), maxSlots);
    }

    /**
     * Returns a folder-icon placeholder, or null if the first bitmap cannot be allocated. For
     * layout 2 the icon becomes slot 0 of a FolderIconDrawable whose other three slots share one
     * blank tile, with the icon on top. If that tile cannot be allocated, the single icon image is
     * returned instead.
     */
    public static BitmapImage createIcon(Resources resources, int layoutType, int width, int height, int color, int backgroundColor) {
        int bitmapWidth;
        if (layoutType == 2) {
            // Layout 2 uses a bitmap of thumbnail size, but the folder icon is still drawn within
            // width x height.
            bitmapWidth = QuickApp.thumbnailSize.width;
        } else {
            bitmapWidth = width;
        }
        int bitmapHeight;
        if (layoutType == 2) {
            bitmapHeight = QuickApp.thumbnailSize.height;
        } else {
            bitmapHeight = height;
        }
        BitmapImage image = BitmapImage.create(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        if (image != null) {
            image.getBitmap().eraseColor(813727872);
            // The icon keeps the low 24 colour bits of color and takes a fixed alpha.
            Drawable icon = com.b.a.b.a(resources, R.raw.ic_menu_folder, 16777215 & color | -1610612736, Math.min(bitmapWidth, bitmapHeight));
            icon.setBounds(0, 0, width, height);
            icon.draw(new Canvas(image.getBitmap()));
            if (layoutType == 2) {
                BitmapImage tile = BitmapImage.create(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                if (tile != null) {
                    tile.getBitmap().eraseColor(813727872);
                    // The stack gap is twice the display density, truncated: a density of 1.5
                    // gives 3 pixels.
                    int density = (int) (resources.getDisplayMetrics().density * 2.0f);
                    FolderIconDrawable folderIcon = new FolderIconDrawable(layoutType, width, height, density, 4, backgroundColor, false);
                    // Slots are filled from 3 down to 0, so slot 0 completes the four-bit mask and
                    // triggers the composite, provided setSlot accepts the images (it needs
                    // refCount() above zero).
                    for (int slot = 3; slot >= 0; slot--) {
                        folderIcon.setSlot(slot, slot == 0 ? image : tile);
                    }
                    image.release();
                    tile.release();
                    image = folderIcon;
                }
            }
        }
        return image;
    }

    /**
     * Layouts 1 and 3 draw slots upward. Layout 2 draws from the deepest slot up to slot 0, so
     * slot 0 ends on top. Other layouts draw nothing, and empty or bitmapless slots are skipped.
     */
    private void drawSlots(Canvas canvas, RectF rectF, Paint paint) {
        int i;
        BitmapImage bitmapImage;
        if (this.layoutType == 1 || this.layoutType == 3) {
            for (i = 0; i < this.slotCount; i++) {
                bitmapImage = this.slots[i];
                if (bitmapImage != null && bitmapImage.hasBitmap()) {
                    if (this.layoutType == 1) {
                        drawGridTile(canvas, rectF, i, bitmapImage, paint);
                    } else {
                        drawStripTile(canvas, rectF, i, bitmapImage, paint);
                    }
                }
            }
        } else if (this.layoutType == 2) {
            for (i = this.slotCount - 1; i >= 0; i--) {
                bitmapImage = this.slots[i];
                if (bitmapImage != null && bitmapImage.hasBitmap()) {
                    drawStackedTile(canvas, rectF, i, bitmapImage, paint);
                }
            }
        }
    }

    public static int slotCountFor(int i) {
        switch (i) {
            case 1:
                return 4;
            case 2:
                return 4;
            case 3:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Renders the slots once into a new bitmap of the drawable's size over the background colour,
     * then frees every slot (any older composite included) and keeps only the result in slot 4. If
     * allocation fails it returns null and leaves the slots in place, so drawTo keeps drawing them
     * one by one.
     */
    private BitmapImage buildComposite() {
        int width = getWidth();
        int height = getHeight();
        BitmapImage create = BitmapImage.create(width, height, RecycledOptions.defaultConfig);
        if (create != null) {
            scratchCanvas.setBitmap(create.getBitmap());
            scratchCanvas.drawColor(this.backgroundColor);
            // The whole area goes in tmpDest, not tmpRectF, because the tile methods overwrite
            // tmpRectF for each tile.
            tmpDest.set(0.0f, 0.0f, (float) width, (float) height);
            drawSlots(scratchCanvas, tmpDest, bitmapPaint);
            scratchCanvas.setBitmap(blankBitmap);
            recycleSlots();
            this.slots[4] = create;
        }
        return create;
    }

    private void recycleSlots() {
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] != null) {
                this.slots[i].release();
                this.slots[i] = null;
            }
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        recycleSlots();
    }

    public void setSlot(int i, BitmapImage bitmapImage) {
        if (refCount() > 0 && bitmapImage != null && !BitmapUtils.isRecycled(bitmapImage.getBitmap())) {
            // isFull is read before the slot is set, so the composite is built only on the call
            // that completes the mask and not again on later calls.
            boolean isFull = isFull();
            if (i >= 0 && i < 4) {
                this.readyMask |= 1 << i;
                if (this.slots[i] != null) {
                    this.slots[i].release();
                }
                this.slots[i] = (BitmapImage) bitmapImage.acquire();
            }
            // once every slot is filled, flatten them into a single composite bitmap
            if (!isFull && isFull()) {
                buildComposite();
            }
        }
    }

    @Override
    public void drawTo(Canvas canvas, Rect rect, RectF rectF, Paint paint) {
        BitmapImage bitmapImage = this.slots[4];
        if (bitmapImage == null || !bitmapImage.hasBitmap()) {
            drawSlots(canvas, rectF, paint);
            return;
        }
        int width = bitmapImage.getWidth();
        int height = bitmapImage.getHeight();
        float extraWidth = rectF.width() - ((float) width);
        float extraHeight = rectF.height() - ((float) height);
        // When the composite is within 2 pixels of the target in both directions, it is drawn
        // unscaled and centred to avoid resampling. A 99x101 bitmap in a 100x100 target lands at
        // left+0.5, top-0.5.
        if (Math.abs(extraWidth) < 2.0f && Math.abs(extraHeight) < 2.0f) {
            canvas.drawBitmap(bitmapImage.getBitmap(), (extraWidth / 2.0f) + rectF.left, (extraHeight / 2.0f) + rectF.top, paint);
        } else {
            canvas.drawBitmap(bitmapImage.getBitmap(), rect, rectF, paint);
        }
    }

    /**
     * Places slots 0 to 3 in a 2x2 grid, left to right then top to bottom, with the gap only on
     * the outer edges. For a 100x100 area and gap 4, each tile is 46 wide, and slot 3 spans 50 to
     * 96 in both directions.
     */
    protected void drawGridTile(Canvas canvas, RectF rectF, int slot, BitmapImage bitmapImage, Paint paint) {
        float width = rectF.width();
        float height = rectF.height();
        float gap = (float) this.gap;
        float tileWidth = (width - gap * 2.0f) / 2.0f;
        float tileHeight = (height - gap * 2.0f) / 2.0f;
        int row = slot / 2;
        RectF tile = tmpRectF;
        tile.left = (slot - row * 2) * tileWidth + rectF.left + gap;
        tile.right = tile.left + tileWidth;
        tile.top = row * tileHeight + rectF.top + gap;
        tile.bottom = tile.top + tileHeight;
        tmpMatrix.reset();
        // The image is fitted to the tile with a mode chosen by rounded and moved to the tile's
        // corner. It is then clipped so overflow does not spill into neighbouring tiles.
        bitmapImage.applyFit(tmpMatrix, tileWidth, tileHeight, this.rounded ? 2 : 1);
        tmpMatrix.postTranslate(tile.left, tile.top);
        bitmapImage.mapBounds(tmpMatrix, tile);
        // The restore below undoes the clip after each tile.
        canvas.save();
        canvas.clipRect(tile);
        canvas.drawBitmap(bitmapImage.getBitmap(), tmpMatrix, paint);
        canvas.restore();
    }

    public boolean hasSlot(int i) {
        return (this.readyMask & (1 << i)) != 0;
    }

    /**
     * Slot 0 is a square of the shorter side at the left, as tall as the area, and slots 1 and 2
     * are half-size squares to its right, one above the other. For 150x100, slot 0 spans x 0 to
     * 100, slot 1 spans x 100 to 150 and y 0 to 50, and slot 2 spans the same x with y 50 to 100.
     */
    protected void drawStripTile(Canvas canvas, RectF rectF, int i, BitmapImage bitmapImage, Paint paint) {
        float width = rectF.width();
        float height = rectF.height();
        float min = Math.min(width, height);
        RectF rectF2 = tmpRectF;
        if (i == 0) {
            rectF2.left = rectF.left;
            rectF2.right = rectF2.left + min;
            rectF2.top = rectF.top;
            rectF2.bottom = rectF.top + height;
        } else {
            rectF2.left = rectF.left + min;
            rectF2.right = rectF2.left + (min / 2.0f);
            rectF2.top = rectF.top + ((i == 1 ? 0.0f : min / 2.0f));
            rectF2.bottom = rectF2.top + (min / 2.0f);
        }
        tmpMatrix.reset();
        bitmapImage.applyFit(tmpMatrix, rectF2.width(), rectF2.height(), this.rounded ? 2 : 1);
        tmpMatrix.postTranslate(rectF2.left, rectF2.top);
        bitmapImage.mapBounds(tmpMatrix, rectF2);
        canvas.save();
        canvas.clipRect(rectF2);
        canvas.drawBitmap(bitmapImage.getBitmap(), tmpMatrix, paint);
        canvas.restore();
    }

    /**
     * With slotCount 3 the drawable is full when bits 0, 1 and 2 are set, a mask of 7.
     */
    public boolean isFull() {
        return this.readyMask == (1 << this.slotCount) - 1;
    }

    /**
     * Draws the image at its own pixel size, shrunk per layer, centred vertically in a square of
     * side min and shifted right by a fixed step per layer, with alpha reduced by 64 per layer.
     * With width 100, height 80, gap 4 and a 60x60 image at slot 1: min is 72, the step is 12, and
     * the tile is 52x52 at left+22, top+10 with alpha 191.
     */
    protected void drawStackedTile(Canvas canvas, RectF rectF, int slot, BitmapImage bitmapImage, Paint paint) {
        float width = rectF.width();
        float height = rectF.height();
        int rotatedWidth = bitmapImage.getRotatedWidth();
        int rotatedHeight = bitmapImage.getRotatedHeight();
        float gap = (float) this.gap;
        float min = Math.min(width, height - (2.0f * gap));
        // Each deeper slot shrinks by 2*gap*slot in bitmap pixels and shifts right by a fixed step
        // per layer.
        float shrink = 2.0f * gap * slot;
        float tileWidth = ((float) rotatedWidth) - shrink;
        float tileHeight = ((float) rotatedHeight) - shrink;
        RectF tile = tmpRectF;
        tile.left = (width - height + 2.0f * gap * 2.0f) / 3.0f * slot + (rectF.left + (min - tileWidth) / 2.0f);
        tile.right = tile.left + tileWidth;
        tile.top = rectF.top + (min - tileHeight) / 2.0f;
        tile.bottom = tile.top + tileHeight;
        int slotAlpha = 255 - (slot * 64);
        // A background-coloured rectangle goes under faded or transparent tiles so the layers
        // behind do not show through.
        if (slotAlpha != 255 || bitmapImage.getBitmap().hasAlpha()) {
            fillPaint.setColor(this.backgroundColor);
            canvas.drawRect(tile, fillPaint);
        }
        tmpSrc.set(0, 0, rotatedWidth, rotatedHeight);
        // The slot's alpha scales the caller's, which the paint gets back after drawing.
        int alpha = paint.getAlpha();
        // A caller alpha of 200 at slot 1 gives 191*200/255 = 149.
        paint.setAlpha(slotAlpha * alpha / 255);
        canvas.drawBitmap(bitmapImage.getBitmap(), tmpSrc, tile, paint);
        paint.setAlpha(alpha);
    }

    public boolean hasContent() {
        return refCount() > 0;
    }
}
