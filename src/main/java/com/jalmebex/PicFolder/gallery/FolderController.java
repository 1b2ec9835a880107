/*
 * Builds a page with the folder's name, a progress bar and a three-column grid, and pushes it on
 * the shortcut screen as soon as it is constructed. setRefreshing(true) starts a DataLoader that
 * calls back onResults, which refills the shared lists and redraws the grid. The grid's tag holds
 * the AppItem list so ItemClickListener can find a tapped item by position.
 */
package com.jalmebex.PicFolder.gallery;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmebex.PicFolder.database.DownloadActions;
import com.jalmebex.PicFolder.sync.appgrid.AppAdapter;
import com.jalmebex.PicFolder.sync.cache.AppList;
import com.jalmebex.PicFolder.sync.json.Payload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folder's page of recommended apps: its name, then the apps as a grid (AppAdapter) once the
 * server gave them, the first page of the shortcut screen. A tap on an app shows its details, one
 * on its icon gets it.
 */
public class FolderController implements ResultListener {
	final Activity activity;
	final ShortcutInfo info;
	final GridView grid;
	final ProgressBar progress;
	/**
	 * items and payloads are parallel: index i of one describes the same app as index i of the
	 * other, because onResults fills both in one pass.
	 */
	final List<AppItem> items = new ArrayList<AppItem>();
	final List<Payload> payloads = new ArrayList<Payload>();
	final AppAdapter adapter;

	public FolderController(Activity activity, ShortcutInfo info, boolean secondary) {
		this.activity = activity;
		this.info = info;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setText(info.name);
		title.setTextSize(20);
		title.setTextColor(0xFF000000);
		title.setPadding(16, 16, 16, 16);
		layout.addView(title);
		progress = new ProgressBar(activity);
		layout.addView(progress);
		grid = new GridView(activity);
		grid.setNumColumns(3);
		// The adapter keeps this payloads list itself, so clearing and refilling it followed by
		// notifyDataSetChanged is how the grid updates.
		adapter = new AppAdapter(activity, payloads);
		grid.setAdapter(adapter);
		grid.setTag(items);
		layout.addView(grid);
		PageView page = new PageView(activity);
		page.addView(layout);
		ShortcutHelper.pushView(activity, page);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		grid.setOnItemClickListener(listener);
	}

	/**
	 * Loads the folder's apps from the server.
	 */
	public void setRefreshing(boolean refreshing) {
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// Every true starts a new load; false only hides the progress bar and does not stop a
		// running load.
		if (refreshing) {
			DataLoader loader = new DataLoader(activity);
			loader.setListener(this);
			loader.load(info);
		}
	}

	@Override
	public void onResults(AppItem[] results) {
		items.clear();
		items.addAll(Arrays.asList(results));
		payloads.clear();
		for (AppItem item : results) {
			payloads.add(Payload.from(item));
			// Packages with a launch intent, that is installed ones, are added to
			// AppList.launcherPackages.
			if (item.packageName != null && activity.getPackageManager().getLaunchIntentForPackage(item.packageName) != null)
				AppList.launcherPackages.add(item.packageName);
			// A download of the app that was cut off goes on.
			DownloadActions.initDownloadState(activity, item.id);
		}
		adapter.notifyDataSetChanged();
		progress.setVisibility(View.GONE);
	}

	public boolean hasItems() {
		return !items.isEmpty();
	}
}
