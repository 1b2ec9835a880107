package com.jalmebex.PicFolder.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmebex.PicFolder.gallery.AppItem;
import com.jalmebex.PicFolder.ui.support.AppUtils;

import java.util.List;

/**
 * The related apps of the details screen, a name each.
 */
public class TaskAdapter extends BaseAdapter {
	final Context context;
	final List items;

	public TaskAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFF000000);
		view.setPadding(0, AppUtils.dpToPx(context, 8), 0, AppUtils.dpToPx(context, 8));
		view.setText(((AppItem) items.get(position)).name);
		return view;
	}
}
