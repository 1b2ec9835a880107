/*
 * Fills a menu from the sort resource, makes the sort_mode group single-choice checkable and
 * removes the taken-date option, then checks the item matching the page's sortType.
 */
package com.jalmebex.ui.browse;

import android.view.Menu;
import android.view.View;

import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.support.menu.MenuPrepareCallback;
import com.salensw.PicFolder.R;

class SortMenuInitializer implements MenuPrepareCallback {
    final FolderListPage owner;

    SortMenuInitializer(FolderListPage owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPrepareMenu(Menu menu, View anchor) {
        MenuBuilder.inflateMenu(owner.host, R.menu.sort, menu);
        menu.setGroupCheckable(R.id.sort_mode, true, true);
        menu.removeItem(R.id.sort_by_taken_date);
        // Values 1 to 6 map to name, date and path in ascending and descending pairs, so sortType
        // 4 checks date descending; any other value leaves itemId 0 and nothing checked.
        int itemId = 0;
        switch (owner.sortType) {
            case 1:
                itemId = R.id.sort_by_name_asc;
                break;
            case 2:
                itemId = R.id.sort_by_name_desc;
                break;
            case 3:
                itemId = R.id.sort_by_date_asc;
                break;
            case 4:
                itemId = R.id.sort_by_date_desc;
                break;
            case 5:
                itemId = R.id.sort_by_path_asc;
                break;
            case 6:
                itemId = R.id.sort_by_path_desc;
                break;
        }
        if (itemId != 0) {
            menu.findItem(itemId).setChecked(true);
        }
        return true;
    }
}
