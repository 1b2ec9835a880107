package com.jalmebex.support.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.jalmebex.ui.activity.ThemedActivity;
import com.salensw.PicFolder.R;

/**
 * Implements MenuItem for MenuBuilder with only the state these menus use: title, icon, sub menu,
 * click listener and a bit field of checkable, checked, disabled, hidden and exclusive flags.
 * getIcon builds the icon lazily from iconSource, an Integer resource id or a ResolveInfo, through
 * resolveIcon and caches it; with no source it looks up a raw resource for the item id in
 * iconResByItem. Action views, shortcuts, intents and ordering are unsupported: their setters
 * return this and their getters return null, 0 or false. The static helpers apply the same
 * id-to-icon lookup to any MenuItem.
 */
public class IconMenuItem implements MenuItem {

    private final MenuBuilder menu;
    private final Context context;
    private final int groupId;
    private final int itemId;
    /**
     * Cached result of resolving iconSource; null means not built yet or nothing to build.
     */
    private Drawable icon;
    /**
     * Either an Integer resource id or a ResolveInfo; resolveIcon returns null for any other type.
     */
    private Object iconSource;
    private CharSequence title;
    private SubMenu subMenu;
    // bits: 1 checkable, 2 checked, 4 disabled, 8 hidden, 0x10 exclusive check within group
    private int flags;
    private OnMenuItemClickListener listener;

    public IconMenuItem(MenuBuilder menu, Context context, int groupId, int id, CharSequence title) {
        this.menu = menu;
        this.context = context;
        this.groupId = groupId;
        itemId = id;
        this.title = title;
    }

    public MenuItem setResolveInfo(ResolveInfo info) {
        // Does not clear a cached icon, so call resetIcon afterwards if getIcon has already run.
        iconSource = info;
        return this;
    }

    public IconMenuItem setFlags(int flags) {
        // Replaces every bit at once, including the exclusive-check bit 0x10, which no other
        // setter here can set.
        this.flags = flags;
        return this;
    }

    public void resetIcon() {
        // Only a cached icon that can be rebuilt is dropped; a Drawable given to setIcon(Drawable)
        // clears iconSource and so survives.
        if (iconSource != null) {
            icon = null;
        }
    }

    protected void setSubMenu(SubMenu subMenu) {
        this.subMenu = subMenu;
    }

    public int getFlags() {
        return flags;
    }

    protected boolean performClick() {
        // False when no listener is set; otherwise the listener's own answer decides whether the
        // click counts as handled.
        return listener != null && listener.onMenuItemClick(this);
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }
    @Override
    public boolean expandActionView() {
        return false;
    }
    @Override
    public ActionProvider getActionProvider() {
        return null;
    }
    @Override
    public View getActionView() {
        return null;
    }
    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }
    @Override
    public int getGroupId() {
        return groupId;
    }
    @Override
    public Drawable getIcon() {
        if (icon != null) {
            return icon;
        }
        // Fallback for items with no explicit source: SparseIntArray returns 0 for an unmapped id,
        // so 0 means no default icon. For example an item with id R.id.share gets
        // R.raw.ic_menu_share as its source, which is kept so later calls skip the lookup.
        if (iconSource == null) {
            int iconRes = iconResByItem.get(itemId);
            if (iconRes != 0) {
                iconSource = iconRes;
            }
        }
        if (iconSource != null) {
            // Color and size come from the owning menu. A null result is not cached, so the next
            // call tries again.
            icon = resolveIcon(context, iconSource, menu.iconColor, menu.iconSize);
        }
        return icon;
    }
    @Override
    public Intent getIntent() {
        return null;
    }
    @Override
    public int getItemId() {
        return itemId;
    }
    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }
    @Override
    public char getNumericShortcut() {
        return 0;
    }
    @Override
    public int getOrder() {
        return 0;
    }
    @Override
    public SubMenu getSubMenu() {
        return subMenu;
    }
    @Override
    public CharSequence getTitle() {
        return title;
    }
    @Override
    public CharSequence getTitleCondensed() {
        return title;
    }
    @Override
    public boolean hasSubMenu() {
        return subMenu != null;
    }
    @Override
    public boolean isActionViewExpanded() {
        return false;
    }
    @Override
    public boolean isCheckable() {
        // Enabled and visible are stored inverted, so a flags value of 0 means not checkable,
        // unchecked, enabled and visible.
        return (flags & 1) == 1;
    }
    @Override
    public boolean isChecked() {
        return (flags & 2) == 2;
    }
    @Override
    public boolean isEnabled() {
        return (flags & 4) == 0;
    }
    @Override
    public boolean isVisible() {
        return (flags & 8) == 0;
    }
    @Override
    public MenuItem setActionProvider(ActionProvider provider) {
        return this;
    }
    @Override
    public MenuItem setActionView(int resId) {
        return this;
    }
    @Override
    public MenuItem setActionView(View view) {
        return this;
    }
    @Override
    public MenuItem setAlphabeticShortcut(char shortcut) {
        return this;
    }
    @Override
    public MenuItem setCheckable(boolean checkable) {
        if (checkable)
            flags |= 1;
        else
            flags &= ~1;
        return this;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        if (checked) {
            // Radio-style behavior applies only to items in a nonzero group that carry 0x10: every
            // IconMenuItem of that group in this menu, this one included, loses bit 2 first. E.g.
            // A and B in group 5, A checked; B.setChecked(true) clears A's bit, then sets B's.
            // Items in sub menus and items of other MenuItem types are not touched.
            if (groupId != 0 && (flags & 0x10) != 0) {
                int count = this.menu.size();
                for (int i = 0; i < count; i++) {
                    MenuItem item = this.menu.getItem(i);
                    if (item.getGroupId() == groupId && item instanceof IconMenuItem) {
                        ((IconMenuItem)item).flags &= ~2;
                    }
                }
            }
        }
        // Unchecking changes only this item, so a group may end with nothing checked.
        if (checked) {
            flags |= 2;
        } else {
            flags &= ~2;
        }
        return this;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        if (!enabled)
            flags |= 4;
        else
            flags &= ~4;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // The cached icon is not dropped here; with a nonzero id resetIcon drops it, while with
        // zero the source is null and getIcon keeps returning the old icon.
        iconSource = iconRes != 0 ? iconRes : null;
        return this;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        // Passing null leaves neither cache nor source, so getIcon falls back to the id map.
        this.icon = icon;
        iconSource = null;
        return this;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        return this;
    }
    @Override
    public MenuItem setNumericShortcut(char shortcut) {
        return this;
    }
    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MenuItem setShortcut(char alphaShortcut, char numericShortcut) {
        return this;
    }
    @Override
    public void setShowAsAction(int actionEnum) {
    }
    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setTitle(int titleRes) {
        // A zero id is ignored and the current title kept.
        if (titleRes != 0)
            setTitle(context.getString(titleRes));
        return this;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        if (!visible)
            flags |= 8;
        else
            flags &= ~8;
        return this;
    }

    /**
     * Pairs of menu item id and raw icon resource, the default icons looked up by item id.
     */
    public static final int[][] iconMap = new int[][]{
        { R.id.add, R.raw.ic_menu_add },
        { R.id.camera, R.raw.ic_menu_camera },
        { R.id.clear, R.raw.ic_menu_cancel },
        { R.id.crop, R.raw.ic_menu_crop },
        { R.id.delete, R.raw.ic_menu_delete },
        { R.id.browse_mode, R.raw.ic_menu_gallery },
        { R.id.details, R.raw.ic_menu_info },
        { R.id.ok, R.raw.ic_menu_ok },
        { R.id.rotate, R.raw.ic_menu_rotate },
        { R.id.select, R.raw.ic_menu_select },
        { R.id.share, R.raw.ic_menu_share },
        { R.id.shrink, R.raw.ic_menu_shrink },
        { R.id.slideshow, R.raw.ic_menu_slideshow },
        { R.id.upload, R.raw.ic_menu_upload },
    };

    public final static SparseIntArray iconResByItem = new SparseIntArray(iconMap.length);
    static {
        for (int[] iconItem : iconMap) {
            iconResByItem.put(iconItem[0], iconItem[1]);
        }
    }

    // Applies the themed action icon color at the default menu icon size.
    public static Drawable loadIcon(Context context, MenuItem item) {
        Resources res = context.getResources();
        int colorNormal = ThemedActivity.resolveThemeColor(context, R.attr.colorActionIcon);
        int iconSize = res.getDimensionPixelSize(R.dimen.menu_icon_size);
        return applyIcon(context, item, colorNormal, iconSize);
    }

    public static Drawable applyIcon(Context context, MenuItem item, int iconColor, int iconSize) {
        // Only the item id is consulted; any icon already on the item is replaced when a mapped
        // icon is built. Unmapped ids return null and leave the item unchanged.
        final int iconRes = iconResByItem.get(item.getItemId());

        Drawable icon = null;
        if (iconRes != 0) {
            final Resources res = context.getResources();
            try {
                icon = com.b.a.b.a(res, iconRes, iconColor, iconSize);
            } catch (Throwable t) {
                // If that call throws, the plain resource is used, which takes neither iconColor
                // nor iconSize into account.
                icon = res.getDrawable(iconRes);
            }
        }
        if (icon != null)
            item.setIcon(icon);
        return icon;
    }

    public static Drawable resolveIcon(Context context, Object iconInfo, int iconColor, int iconSize) {
        if (iconInfo != null) {
            try {
                // Integer sources follow the same try-then-fallback path as applyIcon; ResolveInfo
                // sources use the package manager's icon; any other type or any throwable gives
                // null.
                if (iconInfo instanceof Integer) {
                    final Resources res = context.getResources();
                    int iconRes = ((Integer) iconInfo);
                    try {
                        return com.b.a.b.a(res, iconRes, iconColor, iconSize);
                    } catch (Throwable t) {
                        return res.getDrawable(iconRes);
                    }
                }
                if (iconInfo instanceof ResolveInfo) {
                    return ((ResolveInfo) iconInfo).loadIcon(context.getPackageManager());
                }
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    // Item bound to no menu, taking the view's context and id.
    public static IconMenuItem fromView(View view) {
        // Group id 0 means setChecked never scans a menu, and the title starts null.
        return new IconMenuItem(null, view.getContext(), 0 , view.getId(), null);
    }
}
