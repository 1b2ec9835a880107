/*
 * Backs the list of folder roots in ManageFoldersActivity. roots holds the rows in display order:
 * local and moments at 0 and 1, then provider roots from RootLoader, then default cloud entries
 * when none were found, then the add row; customRoots holds only the provider roots, the only rows
 * with a long-press menu. Rows with a key are selectable roots; rows without one start an account
 * sign-in or the add dialog. Loads run as RootLoader tasks and are applied on the UI thread
 * through RootListUpdater.
 */
package com.jalmebex.ui.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.PicFolder.CloudProvider;
import com.jalmebex.bean.CommonRoot;
import com.jalmebex.bean.MediaStoreRoot;
import com.jalmebex.cloud.AccountType;
import com.jalmebex.cloud.AccountTypes;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.account.AccountRequest;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.support.provider.ProviderUris;
import com.jalmebex.ui.activity.AccountLogin;
import com.jalmebex.ui.activity.CloudFolderConfigurationActivity;
import com.jalmebex.ui.activity.ManageFoldersActivity;
import com.jalmebex.ui.dialog.AlertHelper;
import com.jalmebex.ui.util.BackgroundTasks;

import com.salensw.PicFolder.R;

import java.util.ArrayList;

public class RootAdapter extends BaseAdapter {
	final ArrayList roots = new ArrayList(8);
	final ArrayList customRoots = new ArrayList(4);
	final ManageFoldersActivity activity;
	final ListView listView;

	/**
	 * Row drawn with the selection circle; starts at 0, the local row.
	 */
	public int selectedPosition;
	/**
	 * Set once RootLoader posts its retry after a failed package query; while true, no further
	 * retry is posted.
	 */
	boolean refreshPosted;

	public RootAdapter(ManageFoldersActivity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
		// Shows the fixed rows at once, without cloud defaults, until the first load replaces
		// them.
		rebuildRoots(false);
		loadRoots(null, false);
	}

	void openConfiguration(CommonRoot root) {
		// Each call makes a new Messenger; a key sent back through it selects that root.
		Messenger messenger = new Messenger(new Handler(new ProviderMessageHandler(this)));
		Intent intent = CloudFolderConfigurationActivity.createIntent(root.toFolder(), root.key, messenger);
		activity.startActivity(intent);
	}

	public void showAddDialog() {
		Resources resources = activity.getResources();
		AccountType[] accountTypes = AccountTypes.getAll(resources);
		AccountTypeAdapter typeAdapter = new AccountTypeAdapter(this, accountTypes, resources);
		// The same array goes to adapter and listener, so the tapped index names the shown type; a
		// null dialog is not shown.
		AlertDialog dialog = AlertHelper.createListDialog(activity, 0, R.string.add, typeAdapter, new AccountTypeClickListener(this, accountTypes));
		if (dialog != null)
			dialog.show();
	}

	public void addAccount(CloudType cloudType, int position) {
		// Callers pass an authType or a row's rank as position. Nonzero goes through AccountLogin,
		// whose handler reloads afterwards; zero stores the account directly through CloudProvider
		// and reloads selecting its id without opening configuration.
		if (position != 0) {
			AccountAuthHandler accountAuthHandler = new AccountAuthHandler(this, position, cloudType);
			AccountLogin.login(activity, accountAuthHandler, cloudType);
			return;
		}
		AccountRequest accountRequest = new AccountRequest();
		accountRequest.type = cloudType;
		accountRequest.token = "";
		accountRequest.name = "";
		String accountId = accountRequest.getId();
		Uri uri = ProviderUris.buildRootUri(CloudProvider.AUTHORITY, accountId);
		activity.getContentResolver().insert(uri, accountRequest.toContentValues());
		loadRoots(accountId, false);
	}

	public void loadRoots(String accountKey, boolean reselect) {
		ContentResolver contentResolver = activity.getContentResolver();
		// Each call queues a new RootLoader task.
		BackgroundTasks.instance.execute(new RootLoader(this, contentResolver, accountKey, reselect));
	}

	/**
	 * Inserts into roots rather than clearing it, so roots must hold only loaded provider roots,
	 * or nothing, when called; customRootCount is read before any insert.
	 */
	public void rebuildRoots(boolean buildCloudForOldConfig) {
		Resources resources = activity.getResources();
		int customRootCount = customRoots.size();
		CommonRoot localRoot = new CommonRoot(resources.getString(R.string.local_folders),
				"*/*", 0);
		localRoot.iconRes = R.raw.ic_menu_phone;
		localRoot.key = "folders";
		roots.add(0, localRoot);

		MediaStoreRoot momentsRoot = new MediaStoreRoot(resources.getString(R.string.local_moments),
				"*/*");
		momentsRoot.iconRes = R.raw.ic_menu_moments;
		momentsRoot.key = "moments";
		roots.add(1, momentsRoot);

		// Without custom roots, offer the default cloud services for the locale
		if (customRootCount == 0 && buildCloudForOldConfig) {
			String lang = resources.getConfiguration().locale.getLanguage();
			boolean zhLocale = "zh".equals(lang);
			for (final AccountType accountType : AccountTypes.getAll(resources)) {
				boolean compatibleOldVersion =
						zhLocale ?
								(accountType.type == CloudType.BAIDU
										|| accountType.type == CloudType.KINGSOFT
										|| accountType.type == CloudType.PICASA
										|| accountType.type == CloudType.FIVE00PX) :
								(accountType.type == CloudType.DROPBOX
										|| accountType.type == CloudType.GDRIVE
										|| accountType.type == CloudType.PICASA
										|| accountType.type == CloudType.FIVE00PX);
				if (compatibleOldVersion) {
					// Cloud rows have no key, so selectRoot treats them as actions that call
					// addAccount with volume and rank.
					CommonRoot cloudRoot = new CommonRoot(resources.getString(accountType.titleRes),
							null, 0);
					cloudRoot.volume = accountType.type;
					cloudRoot.iconRes = accountType.iconRes;
					cloudRoot.rank = accountType.authType;
					if (accountType.summaryRes != 0)
						cloudRoot.label = resources.getString(accountType.summaryRes);
					roots.add(cloudRoot);
				}
			}
		}

		// The add row is recognized in selectRoot by its ic_menu_add icon.
		CommonRoot addRoot = new CommonRoot(resources.getString(R.string.add), null, 0);
		addRoot.iconRes = R.raw.ic_menu_add;
		roots.add(addRoot);
	}

	public boolean selectRoot(AdapterView<?> parent, View view, int position, long id) {
		CommonRoot root = (CommonRoot) roots.get(position);
		// Keyed rows are selections: redraw only when the position changes and return false;
		// key-less rows run their action and return true.
		if (root.key != null) {
			if (selectedPosition != position) {
				selectedPosition = position;
				notifyDataSetChanged();
			}
			return false;
		}
		if (root.iconRes == R.raw.ic_menu_add) {
			showAddDialog();
		} else if (root.volume != null) {
			addAccount(root.volume, root.rank);
		}
		return true;
	}

	public boolean selectRootByKey(String rootKey) {
		int rootCount = roots.size();
		for (int i = 0; i < rootCount; i++) {
			CommonRoot root = (CommonRoot) roots.get(i);
			if (root.key != null && root.key.equals(rootKey)) {
				// Selects by simulating a click on the first row with that key, with its position
				// as id; returns false when no row matches, e.g. before the load delivered it.
				listView.performItemClick(listView, i, getItemId(i));
				return true;
			}
		}
		return false;
	}

	public boolean showRootMenu(AdapterView<?> parent, View view, int position, long id) {
		CommonRoot root = (CommonRoot) getItem(position);
		// Only provider roots get a menu; local, moments, cloud and add rows return false.
		if (customRoots.indexOf(root) == -1)
			return false;
		RootMenuListener rootMenuListener = new RootMenuListener(this, root, position, parent);
		MenuBuilder menuBuilder = new MenuBuilder(activity);
		((IconMenuItem) menuBuilder.add(0, R.id.configure, 0, R.string.included_folders))
				.setOnMenuItemClickListener(rootMenuListener);
		((IconMenuItem) menuBuilder.add(0, R.id.delete, 0, R.string.delete)).setFlags(32)
				.setOnMenuItemClickListener(rootMenuListener);
		menuBuilder.showPopupAt(view);
		return true;
	}

	public int getCount() {
		return roots.size();
	}

	public Object getItem(int position) {
		return roots.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Drawable icon = null;
		if (convertView == null)
			convertView = View.inflate(activity, R.layout.folder_item, null);
		CommonRoot item = (CommonRoot) getItem(position);
		TextView titleView = (TextView) convertView.findViewById(R.id.title);
		titleView.setText(item.getName());
		TextView summaryView = (TextView) convertView.findViewById(R.id.summary);
		CharSequence summary = item.label;

		// Update summary
		summaryView.setText(summary);
		// Empty and null labels both hide the summary.
		summaryView.setVisibility((summary != null && summary.length() > 0) ?
				View.VISIBLE : View.GONE);
		// Update icon
		try {
			// If this call throws, the plain drawable is used; if that throws too, the icon stays
			// empty.
			icon = com.b.a.b.a(activity.getResources(), item.iconRes, activity.colorActionIcon);
		} catch (Throwable e) {
			try {
				icon = activity.getResources().getDrawable(item.iconRes);
			} catch (Throwable e1) {
			}
		}
		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
		iconView.setImageDrawable(icon);
		// Update background
		iconView.setBackgroundDrawable(position == selectedPosition ?
				activity.getResources().getDrawable(R.drawable.circle_indictor) : null);
		return convertView;
	}
}
