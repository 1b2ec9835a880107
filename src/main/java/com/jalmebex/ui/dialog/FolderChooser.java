/*
 * Lets the user browse folders in a dialog and hand the one in view to a FileChooserCallback. show
 * builds the list and dialog, and open then fills the adapter with a folder's visible subfolders
 * and shows its path as the message. A list tap calls open again on the child or the parent, and
 * OK passes the current dir on. dialog must be built before the first open, because open writes
 * the path into it.
 */
package com.jalmebex.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalmebex.PicFolder.QuickApp;
import com.salensw.PicFolder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A dialog to walk the folders of the storage and choose one: a tap on a folder opens it, ".."
 * goes up, OK chooses the folder whose path shows above the list.
 */
public class FolderChooser implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

	/**
	 * Indexed by show's mode, so mode must be 0, 1 or 2.
	 */
	private static final int[] TITLES = {R.string.excluded_folders, R.string.included_folders, R.string.open_folder};

	private final Activity activity;
	private final FileChooserCallback listener;
	private final ArrayAdapter<String> adapter;
	private AlertDialog dialog;
	private File dir;

	FolderChooser(Activity activity, FileChooserCallback listener) {
		this.activity = activity;
		this.listener = listener;
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
	}

	/**
	 * mode 0 chooses a folder to exclude, 1 one to include, 2 one to open; start null begins at
	 * the first volume.
	 */
	public static FolderChooser show(Activity activity, int mode, String start, FileChooserCallback listener) {
		FolderChooser chooser = new FolderChooser(activity, listener);
		ListView list = new ListView(activity);
		list.setAdapter(chooser.adapter);
		list.setOnItemClickListener(chooser);
		// The message starts blank; open replaces it with the current path.
		chooser.dialog = new AlertDialog.Builder(activity).setTitle(TITLES[mode]).setMessage(" ").setView(list)
				.setPositiveButton(android.R.string.ok, chooser)
				.setNegativeButton(android.R.string.cancel, null).create();
		// With no start, browsing begins at the first root returned by the volume manager.
		chooser.open(new File(start != null ? start : QuickApp.volumeManager.getRoots()[0]));
		AlertHelper.show(chooser.dialog);
		return chooser;
	}

	/**
	 * Lists the folder's subfolders, hidden ones left out.
	 */
	void open(File folder) {
		dir = folder;
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null for an unreadable folder or one that is not a directory, which
		// leaves an empty list apart from "..".
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory() && !child.getName().startsWith("."))
					names.add(child.getName());
			}
		}
		// Sorted before ".." is added, so ".." always stays at the top.
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		// At the file system root getParentFile is null, so no ".." entry is shown.
		if (folder.getParentFile() != null)
			names.add(0, "..");
		adapter.clear();
		adapter.addAll(names);
		dialog.setMessage(folder.getPath());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = adapter.getItem(position);
		// ".." is only listed when a parent exists, so getParentFile is not null here.
		open("..".equals(name) ? dir.getParentFile() : new File(dir, name));
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// OK passes the folder being shown, not a tapped item.
		listener.onFile(dir);
	}
}
