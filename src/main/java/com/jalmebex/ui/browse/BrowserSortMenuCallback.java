/*
 * Prepares the sort menu for a FolderBrowser. It inflates the shared sort menu, drops the entries
 * this browser does not offer and checks the entry that matches the browser's sortMode.
 */
package com.jalmebex.ui.browse;

import android.view.Menu;
import android.view.View;

import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.support.menu.MenuPrepareCallback;
import com.salensw.PicFolder.R;

class BrowserSortMenuCallback implements MenuPrepareCallback {
	final FolderBrowser browser;

	BrowserSortMenuCallback(FolderBrowser browser) {
		this.browser = browser;
	}

	@Override
	public boolean onPrepareMenu(Menu menu, View anchor) {
		MenuBuilder.inflateMenu(browser.host, R.menu.sort, menu);
		// The group is exclusive, and path sorts are removed from the menu.
		menu.setGroupCheckable(R.id.sort_mode, true, true);
		menu.removeItem(R.id.sort_by_path_asc);
		menu.removeItem(R.id.sort_by_path_desc);
		// 0 serves as "none", since no resource id is 0.
		int menuId = 0;
		// Mapping: 1 is date descending, 2 name ascending, 3 date ascending, 4 name descending.
		// Other values leave nothing checked.
		switch (browser.sortMode) {
			case 1:
				menuId = R.id.sort_by_date_desc;
				break;
			case 2:
				menuId = R.id.sort_by_name_asc;
				break;
			case 3:
				menuId = R.id.sort_by_date_asc;
				break;
			case 4:
				menuId = R.id.sort_by_name_desc;
				break;
		}
		if (menuId != 0) {
			menu.findItem(menuId).setChecked(true);
		}
		// The taken-date entry is removed after checking, so it never appears.
		menu.removeItem(R.id.sort_by_taken_date);
		// True lets the menu be shown.
		return true;
	}
}
