/*
 * Builds the sort menu for the browser: it inflates the sort items, makes the sort_mode group
 * single-choice, removes both by-path entries, checks the entry matching the current sortType and
 * mirrors showTaken on the taken-date entry.
 */
package com.jalmebex.ui.browse;

import android.view.Menu;
import android.view.View;

import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.support.menu.MenuPrepareCallback;
import com.salensw.PicFolder.R;

class SortMenuCallback implements MenuPrepareCallback {
    final ThumbnailPage owner;

    SortMenuCallback(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public boolean onPrepareMenu(Menu menu, View view) {
        MenuBuilder.inflateMenu(this.owner.host, R.menu.sort, menu);
        // Exclusive checking means checking one sort entry unchecks the others in the group.
        menu.setGroupCheckable(R.id.sort_mode, true, true);
        menu.removeItem(R.id.sort_by_path_asc);
        menu.removeItem(R.id.sort_by_path_desc);
        // sortType values outside 1 to 4 leave i at 0, so no sort entry is checked; sortType 3,
        // for example, checks date ascending.
        int i = 0;
        switch (this.owner.sortType) {
            case 1:
                i = R.id.sort_by_date_desc;
                break;
            case 2:
                i = R.id.sort_by_name_asc;
                break;
            case 3:
                i = R.id.sort_by_date_asc;
                break;
            case 4:
                i = R.id.sort_by_name_desc;
                break;
        }
        if (i != 0) {
            menu.findItem(i).setChecked(true);
        }
        menu.findItem(R.id.sort_by_taken_date).setChecked(this.owner.showTaken);
        return true;
    }
}
