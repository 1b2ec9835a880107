/*
 * Feeds ThumbGallery one ImageView per item. Each item is cast to a Bitmap, turned into a Drawable
 * by BitmapDrawables and shown centred in a square view sized by the gallery's itemSize. The list
 * is held, not copied, so ThumbGallery.setItemBitmap can replace an entry in place and then
 * notify.
 */
package com.jalmebex.PicFolder.gallery2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalmebex.PicFolder.ui.support.BitmapDrawables;

import java.util.ArrayList;
import java.util.List;

class ThumbAdapter extends BaseAdapter {
    final ThumbGallery gallery;
    private List items;

    public ThumbAdapter(final ThumbGallery gallery) {
        items = new ArrayList();
        this.gallery = gallery;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Positions serve as ids, so an item's id changes when items shift.
     */
    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        if (convertView == null) {
            ImageView imageView = new ImageView(gallery.getContext());
            v = imageView;
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // itemSize is read only when a view is created; recycled views keep the size they were
            // given.
            imageView.setLayoutParams(new Gallery.LayoutParams(gallery.itemSize, gallery.itemSize));
        } else {
            v = convertView;
        }

        // Every item must be a Bitmap or null, or this cast throws.
        Bitmap bitmap = (Bitmap)items.get(position);

        Drawable d = BitmapDrawables.toDrawable(gallery.getContext(), bitmap);
        // With no drawable, a recycled view is cleared rather than keeping its previous image.
        ((ImageView)v).setImageDrawable(d);

        return v;
    }
}
