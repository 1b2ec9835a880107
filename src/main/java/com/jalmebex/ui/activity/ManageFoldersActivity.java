/*
 * Shows the roots through a RootAdapter in a ListView and hands taps and long presses to the
 * adapter first. A tap the adapter does not handle either closes this screen or opens the root in
 * GalleryActivity.
 */
package com.jalmebex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalmebex.PicFolder.CloudProvider;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.bean.CommonRoot;
import com.jalmebex.ui.browse.FolderBrowser;
import com.jalmebex.ui.view.RootAdapter;
import com.salensw.PicFolder.R;

/**
 * The roots: the local folders, the moments, the roots of the documents providers (the cloud
 * accounts among them) and Add. A tap opens a root, a long press on a provider's root its menu.
 */
public class ManageFoldersActivity extends ThemedActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	ListView listView;
	RootAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.manage_folders);
		listView = new ListView(this);
		setContentView(listView);
		adapter = new RootAdapter(this, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * "folders" is the folder list, which this screen was opened from; any other root opens in a
	 * FolderBrowser page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter takes the tap first; when it reports it handled it, nothing else happens.
		if (adapter.selectRoot(parent, view, position, id))
			return;
		CommonRoot root = (CommonRoot) adapter.getItem(position);
		if ("folders".equals(root.key)) {
			finish();
		} else {
			// Only roots whose uri authority is CloudProvider's pass their key on as the account;
			// the others pass null.
			String account = root.getUri().getAuthority().equals(CloudProvider.AUTHORITY) ? root.key : null;
			// The intent from FolderBrowser.createArgs is sent explicitly to GalleryActivity.
			startActivity(FolderBrowser.createArgs(root.toFolder(), true, account).setClass(this, GalleryActivity.class));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// True from the adapter tells the list that the long press was consumed, so no click
		// follows it.
		return adapter.showRootMenu(parent, view, position, id);
	}
}
