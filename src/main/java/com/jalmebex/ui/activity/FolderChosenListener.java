/*
 * Adds a folder picked in the file chooser to PathListActivity's list unless its path is already
 * there, then re-sorts the list by path order and marks it changed.
 */
package com.jalmebex.ui.activity;

import com.jalmebex.support.sort.Comparators;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.FileChooserCallback;

import java.io.File;

/**
 * A folder chosen to join the PathListActivity list, in path order, each path once.
 */
class FolderChosenListener implements FileChooserCallback {
  final PathListActivity activity;

  FolderChosenListener(PathListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFile(File file) {
    String path = file.getPath();
    // A duplicate pick leaves the list and the changed flag untouched.
    if (!activity.paths.contains(path)) {
      activity.paths.add(path);
      StringParser.sort(activity.paths, Comparators.PATH_ORDER);
      activity.changed = true;
      activity.adapter.notifyDataSetChanged();
    }
  }
}
