/*
 * Binds PathListActivity's paths to rows, reading the list on every call so that listener changes
 * show after notifyDataSetChanged.
 */
package com.jalmebex.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.salensw.PicFolder.R;

/**
 * The rows of PathListActivity: a path and a button that removes it, tagged with its position.
 */
class PathListAdapter extends BaseAdapter {
  final PathListActivity activity;
  final LayoutInflater inflater;
  final Drawable divider;
  final Drawable cancelIcon;

  PathListAdapter(PathListActivity activity, LayoutInflater inflater, Drawable divider, Drawable cancelIcon) {
    this.activity = activity;
    this.inflater = inflater;
    this.divider = divider;
    this.cancelIcon = cancelIcon;
  }

  @Override
  public int getCount() {
    return activity.paths.size();
  }

  @Override
  public Object getItem(int position) {
    return activity.paths.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Row ids are positions, so they shift when a path is removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A row passed back by the list is reused, so every view in the row is set again below.
    View row = convertView != null ? convertView : inflater.inflate(R.layout.path_item, parent, false);
    TextView title = (TextView) row.findViewById(R.id.title);
    title.setText((String) getItem(position));
    // A defaultTextColor of 0 leaves the color from the layout.
    if (activity.defaultTextColor != 0)
      title.setTextColor(activity.defaultTextColor);
    ImageView remove = (ImageView) row.findViewById(R.id.clear);
    remove.setImageDrawable(cancelIcon);
    // Rewritten on each bind because a reused row still carries its old position, which
    // PathClickListener would otherwise remove.
    remove.setTag(position);
    remove.setOnClickListener(activity.clickListener);
    return row;
  }
}
