/*
 * Forwards each platform action-mode callback to the owning ThemedActivity. The
 * Honeycomb-and-later contextual bar therefore uses the same menu hooks as the older context title
 * bar.
 */
package com.jalmebex.ui.activity;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class ActionModeCallback implements ActionMode.Callback
{

	final ThemedActivity activity;

	ActionModeCallback(ThemedActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		return activity.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		return activity.onCreateContextMenuItems(menu);
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		// Clears the field only if it still holds this mode, so a newer mode started in the
		// meantime is kept. onActionModeFinished runs in every case.
		if (activity.actionMode == mode)
			activity.actionMode = null;
		activity.onActionModeFinished();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		return activity.onPrepareContextMenu(menu);
	}

}
