/*
 * Routes a leaf item chosen from an anchored popup: the item's own click handling runs first, and
 * the activity is asked only when that returns false.
 */
package com.jalmebex.support.menu;

import android.app.Activity;

class ActivityMenuCallback implements MenuItemSelectListener {
	
	final MenuBuilder menuBuilder;
	
	ActivityMenuCallback(MenuBuilder menuBuilder) {
		this.menuBuilder = menuBuilder;
	}

	@Override
	public void onItemSelected(IconMenuItem item, int position) {
		// Feature id 0 is the options-panel id, so the activity handles the item as if it came
		// from its own options menu.
		if (!item.performClick())
			if (menuBuilder.context instanceof Activity)
				((Activity)menuBuilder.context).onMenuItemSelected(0, item);
	}

}
