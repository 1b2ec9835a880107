/*
 * Opens an InfoPanel page for the tapped grid item, filled from the AppItem at that position, then
 * loads its icon and screenshots on a background thread and hands each picture to the panel on the
 * UI thread.
 */
package com.jalmebex.PicFolder.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.jalmebex.PicFolder.detail.InfoPanel;
import com.jalmebex.ui.activity.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on a recommended app: its details page, with its screenshots and the folder's other apps.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Activity activity = ShortcutHelper.currentActivity;
		// The tag is the AppItem list FolderController set on the grid, so position indexes it
		// directly.
		final List apps = (List) parent.getTag();
		final AppItem item = (AppItem) apps.get(position);
		final InfoPanel panel = new InfoPanel(activity);
		panel.setName(item.name);
		panel.setPath(item.packageName);
		panel.setModified(item.updated);
		panel.setDimensions(item.version);
		panel.setSize(item.size);
		panel.setDescription(item.description);
		// The panel lists every other app of the folder, keeping their order.
		List others = new ArrayList();
		for (int i = 0; i < apps.size(); i++)
			if (i != position)
				others.add(apps.get(i));
		panel.setItems(others);
		panel.showPlaceholders(item.screenshots.length);
		panel.setExternalClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel's buttons are told apart by their tags: 1 opens the link; 2 shares it
				// as text through a chooser, and only when the link is not null.
				if (Integer.valueOf(1).equals(v.getTag()))
					ActionHelper.open(activity, item.link);
				else if (Integer.valueOf(2).equals(v.getTag()) && item.link != null)
					ActivityLauncher.start(activity, Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
							.putExtra(Intent.EXTRA_TEXT, item.link), item.name));
			}
		});
		PageView page = new PageView(activity);
		page.addView(panel);
		ShortcutHelper.pushView(activity, page);
		// The icon and the screenshots arrive from the server as they load.
		new Thread() {
			@Override
			public void run() {
				final Bitmap icon = ApiClient.getInstance(activity).loadBitmap(item.iconUrl);
				// Runs one pass more than there are screenshots: with two, i 0 loads the icon
				// (index -1, the thumbnail), i 1 and 2 load screenshots 0 and 1; a null picture
				// leaves its placeholder.
				for (int i = 0; i <= item.screenshots.length; i++) {
					final int index = i - 1;
					final Bitmap bitmap = i == 0 ? icon : ApiClient.getInstance(activity).loadBitmap(item.screenshots[index]);
					if (bitmap != null)
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (index < 0)
									panel.setThumbnail(bitmap);
								else
									panel.showBitmap(bitmap, index);
							}
						});
				}
			}
		}.start();
	}
}
