/*
 * Removes the tapped row's path from PathListActivity's list, marks the list changed and refreshes
 * the adapter.
 */
package com.jalmebex.ui.activity;

import android.view.View;

/**
 * The remove button of a PathListActivity row: the path at the button's tag leaves the list.
 */
class PathClickListener implements View.OnClickListener {
  final PathListActivity activity;

  PathClickListener(PathListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    int position = (Integer) view.getTag();
    // A tag outside the list, such as 3 when only 3 paths remain, is ignored.
    if (position >= 0 && position < activity.paths.size()) {
      activity.paths.remove(position);
      activity.changed = true;
      activity.adapter.notifyDataSetChanged();
    }
  }
}
