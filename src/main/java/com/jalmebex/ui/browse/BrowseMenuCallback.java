/*
 * Builds the browse menu each time it is prepared. It inflates the menu, makes the browse_mode
 * group single-choice, drops the gallery and explorer entries and ticks the entry matching the
 * current view mode.
 */
package com.jalmebex.ui.browse;

import android.view.Menu;
import android.view.View;

import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.support.menu.MenuPrepareCallback;
import com.salensw.PicFolder.R;

class BrowseMenuCallback implements MenuPrepareCallback {
	final FolderBrowser browser;

	BrowseMenuCallback(FolderBrowser folderBrowser) {
		browser = folderBrowser;
	}

	@Override
	public boolean onPrepareMenu(Menu menu, View view) {
		MenuBuilder.inflateMenu(browser.host, R.menu.browse, menu);
		menu.setGroupCheckable(R.id.browse_mode, true, true);
		menu.removeItem(R.id.browse_gallery);
		menu.removeItem(R.id.browse_explorer);
		int itemId = 0;
		// Only modes 0 (grid) and 2 (list) have an entry; any other mode leaves none checked.
		switch (browser.viewMode) {
			case 0:
				itemId = R.id.browse_grid;
				break;
			case 2:
				itemId = R.id.browse_list;
				break;
		}
		if (itemId != 0) {
			menu.findItem(itemId).setChecked(true);
		}
		return true;
	}
}
