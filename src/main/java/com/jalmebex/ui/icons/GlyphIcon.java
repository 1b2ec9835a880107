/*
 * Base for icons drawn as Shapes on a 96-unit grid. drawIcon copies the caller's paint, then calls
 * beforeDraw and createShape. It draws an optional shadow and an outline pass, then the main pass,
 * then calls afterDraw, and finally empties the shared path for the next createShape. draw caches
 * the result in a bitmap sized by onResize and redraws it only while dirty; when no bitmap exists
 * it draws straight onto the canvas each time.
 */
package com.jalmebex.ui.icons;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

public class GlyphIcon extends PathShape {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    protected float strokeWidth;
    protected float shadowRadius;

    protected Object createShape(float w, float h) {
        return path;
    }

    protected void beforeDraw(Canvas canvas, Paint paint, float w, float h) {
    }

    protected void drawShapeObject(Canvas canvas, Object shapeObject, Paint paint) {
        // Paths are drawn as paths, and Strings as text anchored at the origin, so text subclasses
        // must translate the canvas first; other objects draw nothing.
        if (shapeObject instanceof Path) {
            canvas.drawPath((Path) shapeObject, paint);
        }
        if (shapeObject instanceof String) {
            canvas.drawText((String) shapeObject, 0, 0, paint);
        }
    }

    protected void afterDraw(Canvas canvas, Paint paint, float w, float h) {
    }

    protected void drawIcon(Canvas canvas, Paint paint) {
        float w = getWidth();
        float h = getHeight();
        float dm = Math.min(w, h) / 96;
        // Working on a copy keeps the caller's paint free of the stroke, shadow and xfermode
        // changes below.
        this.paint.set(paint);
        this.paint.setAntiAlias(true);

        beforeDraw(canvas, this.paint, w, h);

        Object shapeObject = createShape(w, h);
        // createShape sets strokeWidth and shadowRadius in grid units, so they are read after it
        // and scaled: 7.2 at a 48-pixel size gives 3.6 pixels.
        float strokeWidth = this.strokeWidth * dm;
        float shadowRadius = this.shadowRadius * dm;

        if (shadowRadius > 0) {
            this.paint.setShadowLayer(shadowRadius, 0, 0, 0xA0000000);
        }
        if (strokeWidth > 0) {
            // Draw the outline, then clear its interior so only the border remains
            this.paint.setColor(0xA0000000);
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeWidth(strokeWidth);
            drawShapeObject(canvas, shapeObject, this.paint);
            Xfermode mode = this.paint.getXfermode();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setXfermode(clearMode);
            // A CLEAR fill of the same shape erases the interior, leaving only the outer half of
            // the stroke as a border.
            drawShapeObject(canvas, shapeObject, this.paint);
            this.paint.setXfermode(mode);
        }

        // The final pass restores the caller's colour and style but keeps any shadow layer.
        this.paint.setColor(paint.getColor());
        this.paint.setStyle(paint.getStyle());
        drawShapeObject(canvas, shapeObject, this.paint);

        // afterDraw receives the caller's paint, not the working copy.
        afterDraw(canvas, paint, w, h);

        // rewind empties the path while keeping its storage.
        path.rewind();
    }

    protected Bitmap cachedBitmap;
    protected boolean dirty;

    @SuppressLint("WrongCall")
    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (cachedBitmap != null) {
            if (dirty) {
                cachedBitmap.eraseColor(0x00000000);
                Canvas bitmapCanvas = new Canvas(cachedBitmap);
                drawIcon(bitmapCanvas, paint);
                dirty = false;
            }
            // The bitmap is drawn at the canvas origin without a paint.
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
        } else {
            drawIcon(canvas, paint);
        }
    }

    @Override
    protected void onResize(float width, float height) {
        int wi = (int) width;
        int hi = (int) height;
        // Sizes are truncated to ints, so 47.9 becomes 47, and a bitmap is reallocated only when
        // these ints change.
        if (cachedBitmap == null || cachedBitmap.getWidth() != wi || cachedBitmap.getHeight() != hi) {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
            }
            try {
                cachedBitmap = Bitmap.createBitmap(wi, hi, Bitmap.Config.ARGB_8888);
            } catch (Throwable e) {
                cachedBitmap = null;
            }
        }
        // A resize always forces the next draw to re-render.
        dirty = true;
    }
}
