/*
 * Lists the subfolders of the folder passed in the intent as checkable rows: the folder is read on
 * a background task and the rows are filled on the UI thread. The checks come from the "included"
 * set in the preferences file named by the key. When the screen finishes, the checks are written
 * back and the key is sent through the messenger from the intent.
 */
package com.jalmebex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalmebex.bean.CommonFolder;
import com.jalmebex.support.async.Task;
import com.jalmebex.ui.util.BackgroundTasks;
import com.salensw.PicFolder.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The folders of a root that its page shows: the root's folders, checked where included (all when
 * none is), kept as "included" in the root's preferences. On leaving, the root's key goes back
 * through the messenger, so that the root is shown.
 */
public class CloudFolderConfigurationActivity extends ThemedActivity {
	ListView listView;
	ArrayAdapter<String> adapter;
	String key;

	public static Intent createIntent(CommonFolder folder, String key, Messenger messenger) {
		// createIntent and onCreate share the extra names folder, key and messenger.
		return new Intent().setClassName("com.salensw.PicFolder", CloudFolderConfigurationActivity.class.getName())
				.putExtra("folder", folder).putExtra("key", key).putExtra("messenger", messenger);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.included_folders);
		key = getIntent().getStringExtra("key");
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		listView.setAdapter(adapter);
		setContentView(listView);
		final CommonFolder folder = getIntent().getParcelableExtra("folder");
		// Filled on the background thread and read only in onDone's UI runnable, after the task is
		// done with it.
		final ArrayList<String> names = new ArrayList<String>();
		BackgroundTasks.instance.execute(new Task() {
			@Override
			public Object call() {
				Cursor cursor = folder.query(getContentResolver(), null);
				folder.fillFromCursor(cursor, null);
				if (cursor != null)
					cursor.close();
				// Only entries of type 'D' become rows, in the folder's own order.
				for (int i = 0; i < folder.size(); i++)
					if (folder.getFile(i).getType() == 'D')
						names.add(folder.getFile(i).getName());
				return null;
			}

			@Override
			public void onDone() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Set<String> included = getSharedPreferences(key, Context.MODE_PRIVATE).getStringSet("included", new HashSet<String>());
						adapter.addAll(names);
						for (int i = 0; i < names.size(); i++)
							listView.setItemChecked(i, included.isEmpty() || included.contains(names.get(i)));
					}
				});
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving happens only when the activity is finishing and has rows. A rotation, or a load
		// that has not finished, therefore does not overwrite the stored set with nothing.
		if (!isFinishing() || adapter.getCount() == 0)
			return;
		HashSet<String> included = new HashSet<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < adapter.getCount(); i++)
			if (checked.get(i))
				included.add(adapter.getItem(i));
		// Everything checked is stored as an empty set, the same as never configured. With 3 of 3
		// rows checked the set is cleared, so a folder added later also shows as included.
		if (included.size() == adapter.getCount())
			included.clear();
		getSharedPreferences(key, Context.MODE_PRIVATE).edit().putStringSet("included", included).commit();
		Messenger messenger = getIntent().getParcelableExtra("messenger");
		try {
			// The message has what 0 and the key as obj.
			if (messenger != null)
				messenger.send(Message.obtain(null, 0, key));
		} catch (RemoteException e) {
			// the roots screen is gone
		}
	}
}
