/*
 * Lets the user edit either the excluded or the included folder list, chosen by an intent extra.
 * The list is loaded and sorted once in onCreate, shown through a PathListAdapter, and grown
 * through a folder chooser opened from the Add menu item. Edits live only in the paths list until
 * onStop, which saves them, notifies content observers and asks the app to refresh, but only when
 * the changed flag is set.
 */
package com.jalmebex.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderListStore;
import com.jalmebex.folders.MediaStoreHelper;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.sort.Comparators;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.FolderChooser;
import com.salensw.PicFolder.R;

import java.util.ArrayList;

public class PathListActivity extends PreferenceStackActivity {
  /**
   * Shared by the adapter and listeners built with this activity, and written back as a whole on
   * stop.
   */
  protected ArrayList paths;
  protected BaseAdapter adapter;
  protected ListView listView;
  /**
   * Reset after saving, so a later stop with no new edits writes nothing.
   */
  protected boolean changed;
  /**
   * Falls back to 0 when the title color cannot be read.
   */
  protected int defaultTextColor;
  /**
   * A missing extra counts as exclude mode.
   */
  protected boolean excludeMode;

  public static Intent createIntent(Context ctx, int color, boolean excludeMode) {
    Intent i = new Intent(ctx, PathListActivity.class);
    i.putExtra("color_theme", color);
    i.putExtra("exclude_mode", excludeMode);
    return i;
  }

  /* called when 'Add' button clicked */
  protected void addPath() {
    // The chooser gets 0 in exclude mode and 1 otherwise, plus a listener holding this activity.
    FolderChooser.show(this, excludeMode ? 0 : 1, null, new FolderChosenListener(this));
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The split_bar preference, default false, turns split action bars on for narrow screens; the
    // mask limits the change to that one flag and this runs before super.onCreate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      boolean mSplit = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("split_bar", false);
      this.getWindow().setUiOptions(mSplit ? ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW : 0,
        ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
    }

    super.onCreate(savedInstanceState);

    excludeMode = getIntent().getBooleanExtra("exclude_mode", true);
    setTitle(excludeMode ? R.string.excluded_folders : R.string.included_folders);

    FolderListStore store = FolderListStore.getInstance(this);
    paths = store.getFolderPaths(excludeMode);
    // Sorted by path order before the adapter is built, so the list appears in that order.
    StringParser.sort(paths, Comparators.PATH_ORDER);

    listView = getListView();
    LayoutInflater inflater = getLayoutInflater();
    int colorId = ThemedActivity.resolveThemeColor(this, R.attr.colorActionIcon);
    com.b.a.l cancelIcon = com.b.a.b.a(getResources(), R.raw.ic_menu_cancel, colorId);
    Drawable divider = listView.getDivider();
    // A throwaway Preference is inflated against this list only to read its title text color; any
    // failure, of whatever kind, leaves 0.
    try {
      Preference pref = new Preference(this);
      View titleView = pref.getView(null, listView);
      TextView title = (TextView) titleView.findViewById(android.R.id.title);
      defaultTextColor = title.getTextColors().getDefaultColor();
    } catch (Throwable e) {
      defaultTextColor = 0;
    }
    adapter = new PathListAdapter(this, inflater, divider, cancelIcon);
    setListAdapter(adapter);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem i = menu.add(Menu.NONE, R.id.add, Menu.NONE, R.string.add);
    IconMenuItem.loadIcon(this, i);
    // The Add item is always shown as an action rather than in the overflow.
    setItemShowAsAction(i, MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only Add is handled here; every other item goes to the superclass.
    switch (item.getItemId()) {
      case R.id.add:
        addPath();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStop() {
    super.onStop();

    // Saves under the same mode the list was loaded with, then notifies observers of uriFor('I')
    // so that readers of the folder lists reload.
    if (changed) {
      FolderListStore store = FolderListStore.getInstance(this);
      store.setIncluded(paths, excludeMode);
      this.getContentResolver().notifyChange(MediaStoreHelper.uriFor('I'), null);
      QuickApp.requestRefresh(true);
      changed = false;
    }
  }

  /**
   * A single click listener built with this activity, available to the adapter's rows.
   */
  protected final View.OnClickListener clickListener = new PathClickListener(this);

}
