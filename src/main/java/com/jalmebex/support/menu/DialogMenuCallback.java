/*
 * Routes a leaf item chosen from a dialog menu: the item's own click handling runs first, and the
 * activity is asked only when that returns false.
 */
package com.jalmebex.support.menu;

import android.app.Activity;

class DialogMenuCallback implements MenuItemSelectListener {
	
	final MenuBuilder menuBuilder;
	
	DialogMenuCallback(MenuBuilder menuBuilder) {
		this.menuBuilder = menuBuilder;
	}

	@Override
	public void onItemSelected(IconMenuItem item, int position) {
		if (!item.performClick())
			if (menuBuilder.context instanceof Activity)
				((Activity)menuBuilder.context).onMenuItemSelected(0, item);
	}

}
