/*
 * Lays out the grid from a Payload list it shares with its owner. Icons come from AppUtils' bitmap
 * cache keyed by payload.size; a missing one is loaded once through BitmapLoader, which signals
 * iconHandler to redraw. Each cell's name, percent and progress views are registered in AppState's
 * maps under the payload's link, so download messages can find the visible cell.
 */
package com.jalmebex.PicFolder.sync.appgrid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmebex.PicFolder.database.BitmapLoader;
import com.jalmebex.PicFolder.database.DownloadActions;
import com.jalmebex.PicFolder.sync.cache.AppState;
import com.jalmebex.PicFolder.sync.cache.AppUtils;
import com.jalmebex.PicFolder.sync.json.Payload;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The app grid: each app's icon, which a tap on gets, opens or installs it (DownloadActions), its
 * name, and while it downloads a progress bar and its percent.
 */
public class AppAdapter extends BaseAdapter {
	/**
	 * The icons being loaded.
	 */
	public static final Collection<String> requestedKeys = Collections.synchronizedSet(new HashSet<String>());
	final Activity activity;
	final List payloads;
	/**
	 * Message 1 redraws the whole grid so newly cached icons show; it runs on the main looper
	 * because views may only change there.
	 */
	final Handler iconHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 1)
				notifyDataSetChanged();
		}
	};

	public AppAdapter(Activity activity, List payloads) {
		this.activity = activity;
		this.payloads = payloads;
	}

	@Override
	public int getCount() {
		return payloads.size();
	}

	@Override
	public Object getItem(int position) {
		return payloads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the payload's size, the same number the icon cache uses.
		return ((Payload) payloads.get(position)).size;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Payload payload = (Payload) payloads.get(position);
		// A new cell is built on every call and convertView is ignored, so no state is kept in
		// reused views.
		LinearLayout cell = new LinearLayout(activity);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setPadding(8, 16, 8, 16);
		ImageView icon = new ImageView(activity);
		Bitmap bitmap = AppUtils.getCachedBitmap(payload.size);
		if (bitmap != null)
			icon.setImageBitmap(bitmap);
		else if (payload.icon != null && requestedKeys.add(payload.icon))
			new BitmapLoader().loadBitmapAsync(payload.icon, payload.size, iconHandler);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DownloadActions().onItemClick(position, activity, payloads);
			}
		});
		cell.addView(icon, new LinearLayout.LayoutParams(96, 96));
		TextView name = new TextView(activity);
		name.setText(payload.format);
		name.setTextColor(0xFF000000);
		TextView percent = new TextView(activity);
		percent.setTextColor(0xFF3163CE);
		ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(100);
		// Whether a download runs is read from the bar an earlier call stored for this link,
		// before it is replaced below; a fresh cell thus keeps showing progress.
		boolean downloading = AppState.listCache.get(payload.link) != null
				&& ((View) AppState.listCache.get(payload.link)).getVisibility() == View.VISIBLE;
		name.setVisibility(downloading ? View.GONE : View.VISIBLE);
		percent.setVisibility(downloading ? View.VISIBLE : View.GONE);
		progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
		cell.addView(name);
		cell.addView(percent);
		cell.addView(progress, new LinearLayout.LayoutParams(96, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (payload.link != null) {
			// Registering the new views replaces the old ones, so later lookups reach the cell on
			// screen; a payload without a link is not registered.
			AppState.cache.put(payload.link, percent);
			AppState.mapCache.put(payload.link, name);
			AppState.listCache.put(payload.link, progress);
		}
		return cell;
	}
}
