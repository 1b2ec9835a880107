package com.jalmebex.support.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A MenuBuilder that also serves as the SubMenu opened by one menu item, held in menuItem. Icon
 * setters forward to that item so the icon shows on the entry that opens the sub menu; header
 * methods keep nothing and return this so chained calls still work.
 */
public class SubMenuImpl extends MenuBuilder implements SubMenu {

    private final MenuItem menuItem;

    public SubMenuImpl(Context context, MenuItem menuItem) {
        super(context);
        this.menuItem = menuItem;
    }

    @Override public MenuItem getItem() {
        return menuItem;
    }

    @Override public void clearHeader() {
    }

    @Override public SubMenu setIcon(int iconRes) {
        // Goes through the item's own setIcon, so that item's icon caching rules apply.
        menuItem.setIcon(iconRes);
        return this;
    }

    @Override public SubMenu setIcon(Drawable icon) {
        menuItem.setIcon(icon);
        return this;
    }

    @Override public SubMenu setHeaderIcon(int iconRes) {
        return this;
    }

    @Override public SubMenu setHeaderIcon(Drawable icon) {
        return this;
    }

    @Override public SubMenu setHeaderTitle(int titleRes) {
        return this;
    }

    @Override public SubMenu setHeaderTitle(CharSequence title) {
        return this;
    }

    @Override public SubMenu setHeaderView(View view) {
        return this;
    }
}
