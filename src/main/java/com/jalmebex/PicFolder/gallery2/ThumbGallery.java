/*
 * Thumbnail gallery that draws a centred row of dots along its bottom edge, one per item with the
 * selected one highlighted. It turns each fling into a single one-item step. It creates its own
 * ThumbAdapter, which reads itemSize and the context from it; setItems replaces the list and
 * setItemBitmap swaps one entry.
 */
package com.jalmebex.PicFolder.gallery2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.util.List;

public class ThumbGallery extends Gallery {
    private Bitmap normalDot;
    private Bitmap selectedDot;
    int itemSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ThumbGallery(Context context, int itemSize) {
        super(context, null);

        this.itemSize = itemSize;

        setAdapter(new ThumbAdapter(this));
    }

    public ThumbGallery(Context context) {
        super(context, null);

        setAdapter(new ThumbAdapter(this));
    }

    private int getDotHeight() {
        return normalDot.getHeight();
    }

    private void drawDots(Canvas canvas) {
        final int count = getAdapter().getCount();
        // Nothing is drawn before setDotBitmaps has supplied both bitmaps, or while the list is
        // empty.
        if( count <= 0 || normalDot==null || selectedDot==null )return;

        final int dotWidth = normalDot.getWidth();
        final int dotHeight = getDotHeight();
        final int selected = getSelectedItemPosition();

        // Worked case: 5 dots 8 px wide need 5*8 + 10*4 = 80 px, so on a 480 px wide view the
        // first dot starts at x 200, its bottom 10 px above the view's bottom.
        final int size = dotWidth * count + 10 * (count-1);
        int l = (getWidth()-size) / 2;
        final int t = getHeight() - dotHeight - 10;
        for (int i=0; i<count; ++i) {
            if ( i != selected ) {
                canvas.drawBitmap(normalDot, l, t, null);
            } else {
                canvas.drawBitmap(selectedDot, l, t, null);
            }
            l += (dotWidth + 10);
        }
    }

    private boolean isLeftFling(MotionEvent e1, MotionEvent e2) {
        // True when the finger moved right, which below maps to KEYCODE_DPAD_LEFT and so to the
        // previous item.
        return e2.getX() > e1.getX();
    }

    public void setItemBitmap(Bitmap bitmap, int position) {
        try {
            ThumbAdapter adapter = (ThumbAdapter)getAdapter();
            List<Bitmap> items = adapter.getItems();
            // An out-of-range position, or a list that rejects set, is caught and printed and
            // leaves the items as they were.
            items.set(position, bitmap);

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDotBitmaps(Bitmap normal, Bitmap selected) {
        if ( normal==null || selected==null ) return;

        normalDot = normal;
        selectedDot = selected;

        normalDot.setDensity(240);
        selectedDot.setDensity(240);
    }

    public void setItems(List items) {
        ThumbAdapter adapter = (ThumbAdapter)getAdapter();
        adapter.setItems(items);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Dots are drawn after the children so they sit on top of the thumbnails.
        drawDots(canvas);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        boolean left = isLeftFling(e1, e2);
        final int longPress = left ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;

        onKeyDown(longPress, null);

        // Returning true without calling super replaces the normal fling scroll with one key step.
        return true;
    }
}
