/*
 * Implements Menu over a plain list of IconMenuItems and shows them either as a popup tied to an
 * anchor view or as a list dialog. Each show builds a MenuAdapter from the visible items at that
 * moment. The adapter feeds a click listener chosen by the display type. That listener opens
 * submenus through the same adapter and sends leaf items to a MenuItemSelectListener. Group
 * operations and lookups scan the list in insertion order.
 */
package com.jalmebex.support.menu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalmebex.ui.activity.ThemedActivity;
import com.jalmebex.ui.dialog.AlertHelper;
import com.jalmebex.ui.icons.IconFactory;
import com.salensw.PicFolder.R;

import java.util.ArrayList;

public class MenuBuilder implements Menu {
	
	final Context context;
	
	/**
	 * Resolved from the theme attribute at construction. Not used elsewhere in this class.
	 */
	public int iconColor;
	
	public int iconSize;
	
	/**
	 * Kept in insertion order. The order argument of the add methods is never used, and duplicate
	 * ids are allowed.
	 */
	private final ArrayList<IconMenuItem> items = new ArrayList<IconMenuItem>(8);
	
	private boolean optionalIconsVisible;

	public MenuBuilder(Context context) {
		this.context = context;
		this.iconColor = ThemedActivity.resolveThemeColor(context, R.attr.colorActionIcon);
		Resources res = context.getResources();
		this.iconSize = res.getDimensionPixelSize(R.dimen.menu_icon_size);
	}
	
	/**
	 * Inflates into any Menu through the activity's inflater. On API 11 and up, items that have no
	 * icon get a themed icon at the menu icon size. Every Throwable is caught and dropped,
	 * including a failed cast when the context is not an Activity, so on failure the menu may end
	 * up partly filled.
	 */
	public static void inflateMenu(Context context, int menuRes, android.view.Menu menu) {
		try {
			((Activity)context).getMenuInflater().inflate(menuRes, menu);
			if (Build.VERSION.SDK_INT >= 11) {
				int iconColor = ThemedActivity.resolveThemeColor(context, R.attr.colorActionIcon);
				int iconSize = ThemedActivity.getMenuIconSize(context);
				int count = menu.size();
				for (int i = 0; i < count; i++) {
					MenuItem item = menu.getItem(i);
					if (item.getIcon() == null)
						IconMenuItem.applyIcon(context, item, iconColor, iconSize);
				}
			}
		}
		catch (Throwable t) {
		}
	}

	/**
	 * A fresh menu is handed to the callback. It is shown only if the callback returns true.
	 * Returning false discards the menu.
	 */
	public static void showPopupMenu(Context context, View anchor, MenuPrepareCallback callback) {
		MenuBuilder menu = new MenuBuilder(context);
		if (callback.onPrepareMenu(menu, anchor))
			menu.showPopupAt(anchor);
	}
	
	/**
	 * Each call builds a new dialog. Submenus open through the listener, which calls back here
	 * with the same adapter.
	 */
	static void showDialogMenu(Context context, MenuAdapter adapter, CharSequence title, MenuItemSelectListener callback) {
		DialogInterface.OnClickListener listener = new DialogItemClickListener(adapter, context, callback);
		AlertDialog dialog = AlertHelper.createListDialog(context, 0, 0, adapter, listener);
		if (title != null)
			dialog.setTitle(title);
		AlertHelper.show(dialog);
	}

	/**
	 * ListPopupWindow exists from API 11. Older devices get a hand-built PopupWindow. A thrown
	 * error means nothing is shown.
	 */
	private static void showPopupByVersion(Context context, MenuAdapter adapter, View anchor, MenuItemSelectListener callback) {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				showListPopupWindow(context, adapter, anchor, callback);
			else
				showPopupWindow(context, adapter, anchor, callback);
		}
		catch (Throwable t) {
		}
	}

	@TargetApi(11)
	private static void showListPopupWindow(Context context, MenuAdapter adapter, View anchor, MenuItemSelectListener callback) {
		int width = adapter.getClampedDimensions()[0];
		ListPopupWindow window = new ListPopupWindow(context);
		window.setAdapter(adapter);
		window.setAnchorView(anchor);
		window.setContentWidth(width);
		// A modal popup takes focus and consumes outside touches instead of passing them to the
		// views underneath.
		window.setModal(true);
		AdapterView.OnItemClickListener listener = new PopupItemClickListener(adapter, window, callback);
		window.setOnItemClickListener(listener);
		if (!anchor.isClickable() && anchor.willNotDraw() && !(anchor instanceof ViewGroup)) {
			// move an invisible anchor so the popup is centered in portrait, or to the left edge otherwise
			if (window.getWidth() > 0) {
				View root = anchor.getRootView();
				int rootWidth = root.getWidth();
				int rootHeight = root.getHeight();
				// Example for the move: a 1080 x 1920 portrait root and a 600 px window give left
				// = 240. A landscape root keeps left at 0.
				int left = 0;
				if (rootWidth <= rootHeight) {
					left = (rootWidth - window.getWidth()) / 2;
				}
				anchor.setLeft(left);
			}
		}
		window.show();
	}

	static void showPopupWindow(Context context, MenuAdapter adapter, View anchor, MenuItemSelectListener callback) {
		Resources res = context.getResources();
		float density = res.getDisplayMetrics().density;
		
		// popup background
		int cutSize = Math.round(density * 6.0f);
		int color = ThemedActivity.resolveThemeColor(context, R.attr.colorDialog);
		Drawable bg = IconFactory.createShadowDrawable(color, cutSize);
		
		// Create ListView with Adapter
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		Drawable selector = IconFactory.createClippedDrawable(context);
		listView.setSelector(selector);
		
		// Create PopupWindow hosting the ListView
		PopupWindow popup = new PopupWindow(context);
		popup.setAnimationStyle(android.R.style.Animation_Dialog);
		popup.setBackgroundDrawable(bg);
		popup.setContentView(listView);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		
		int[] dimens = adapter.getClampedDimensions();
		// Example: five 96 px rows with 2 px dividers give 480 + 2*4 = 488. This is under the cap
		// of 1440 on a 1920 px screen, so the height is 488 + 24 = 512.
		int maxHeight = res.getDisplayMetrics().heightPixels * 3 / 4;
		int totalHeight = dimens[1] + listView.getDividerHeight() * (adapter.getCount() - 1);
		popup.setHeight(cutSize * 2 + Math.min(totalHeight, maxHeight));
		popup.setWindowLayoutMode(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setScrollbarFadingEnabled(true);
		
		AdapterView.OnItemClickListener listener = new PopupDropdownClickListener(adapter, popup, context, anchor, callback);
		listView.setOnItemClickListener(listener);
		
		// The width is set by this posted task, which widens the popup to the measured row width
		// plus padding on both sides. It is posted so that it runs after the show call below.
		PopupUpdateTask task = new PopupUpdateTask(popup, dimens, cutSize);
		listView.post(task);
		
		// A very tall anchor (for example a full-screen view) would push a drop-down off screen,
		// so the popup is centered at its bottom instead. A hidden anchor cannot host a drop-down,
		// so the root view is used.
		if (anchor.getHeight() >= maxHeight) {
			popup.showAtLocation(anchor, Gravity.CENTER_HORIZONTAL, 0, anchor.getBottom());
		}
		else if (anchor.isShown()) {
			popup.showAsDropDown(anchor);
		}
		else {
			View root = anchor.getRootView();
			popup.showAtLocation(root, Gravity.CENTER_HORIZONTAL, 0, root.getBottom());
		}
	}
	
	/**
	 * Linear scan of top-level items only. It returns the first match and -1 when there is none,
	 * which removeInternal then ignores.
	 */
	public int indexOfItemId(int itemId) {
		int count = items.size();
		for (int i = 0; i < count; ++i) {
			if (((MenuItem)items.get(i)).getItemId() == itemId)
				return i;			
		}
		return -1;
	}
	
	/**
	 * The item is appended at the end, whatever the order value is.
	 */
	public IconMenuItem addInternal(int groupId, int itemId, int order, CharSequence title) {	
		IconMenuItem item = new IconMenuItem(this, context, groupId, itemId, title);
		items.add(item);
		return item;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showPopupAt(View anchor) {
		// A null anchor falls back to an untitled dialog.
		if (anchor != null) {
			MenuItemSelectListener callback = new ActivityMenuCallback(this);
			// Appearance 0 lets the adapter pick the platform medium text style.
			showPopupByVersion(context, createAdapter(0), anchor, callback);
		}
		else {
			showDialog((CharSequence)null);
		}
	}
	
	public void showDialog(CharSequence title) {
		MenuItemSelectListener callback = new DialogMenuCallback(this);
		int appearance = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			appearance = android.R.style.TextAppearance_Holo_Medium;
		}
		else {
			appearance = android.R.style.TextAppearance_Medium;
		}
		showDialogMenu(context, createAdapter(appearance), title, callback);
	}

	public void setOptionalIconsVisible(boolean visible) {
		optionalIconsVisible = visible;
	}
	
	public boolean isOptionalIconsVisible() {
		return optionalIconsVisible;
	}

	@Override
	public MenuItem add(int titleRes) {
		return addInternal(0, 0, 0, context.getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return addInternal(groupId, itemId, order, context.getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		return addInternal(groupId, itemId, order, title);
	}

	@Override
	public MenuItem add(CharSequence title) {
		return addInternal(0, 0, 0, title);
	}

	/**
	 * Adds no items and always reports 0.
	 */
	@Override
	public int addIntentOptions(int groupId, int itemId, int order,
			ComponentName caller, Intent[] specifics, Intent intent, int flags,
			MenuItem[] outSpecificItems) {
		return 0;
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		return addSubMenuInternal(0, 0, 0, context.getText(titleRes));
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		return addSubMenuInternal(groupId, itemId, order, context.getText(titleRes));
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		return addSubMenuInternal(groupId, itemId, order, title);
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		return addSubMenuInternal(0, 0, 0, title);
	}

	/**
	 * The submenu copies the optional-icons flag only at creation. Later calls to
	 * setOptionalIconsVisible on this menu do not reach it.
	 */
	private SubMenu addSubMenuInternal(int groupId, int itemId, int order, CharSequence title) {
		IconMenuItem item = addInternal(groupId, itemId, order, title);
		SubMenuImpl sub = new SubMenuImpl(context, item);
		item.setSubMenu(sub);
		sub.setOptionalIconsVisible(optionalIconsVisible);
		
		return sub;
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public void close() {
	}

	/**
	 * Depth first, in list order. Each item's own id is checked before its submenu is searched,
	 * and the first hit wins. It returns null when nothing matches.
	 */
	@Override
	public MenuItem findItem(int id) {
		MenuItem menuItem = null;
		for (MenuItem item : items) {
			if (((IconMenuItem)item).getItemId() == id) {
				menuItem = item;
				break;
			}
			if (item.hasSubMenu()) {
				menuItem = item.getSubMenu().findItem(id);
				if (menuItem != null)
					break;
			}
		}
		return menuItem;
	}

	@Override
	public MenuItem getItem(int index) {
		return items.get(index);
	}

	@Override
	public boolean hasVisibleItems() {
		boolean hasItems = false;
		for (IconMenuItem item : items) {
			if (item.isVisible()) {
				hasItems = true;
				break;
			}
		}
		return hasItems;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public void removeGroup(int groupId) {
		// Iterating backwards keeps the indexes still to be visited valid after each removal.
		for (int i = items.size() - 1; i >= 0; --i) {
			if (((IconMenuItem)items.get(i)).getGroupId() == groupId) {
				removeInternal(i);
			}
		}
	}

	@Override
	public void removeItem(int id) {
		removeInternal(indexOfItemId(id));
	}
	
	protected void removeInternal(int index) {
		if (index >= 0 && index < items.size())
			items.remove(index);
	}
	
	/**
	 * The adapter holds a snapshot of the items that are visible now. Later visibility changes
	 * show up only after setMenu is called again.
	 */
	public MenuAdapter createAdapter(int textAppearance) {
		MenuAdapter adapter = new MenuAdapter(context, textAppearance);
		adapter.setMenu(this);
		return adapter;
	}

	@Override
	public void setGroupCheckable(int groupId, boolean checkable, boolean exclusive) {
		// 0x01: checkable, 0x10: exclusive (radio)
		int flags = 0;
		if (checkable)
			flags |= 0x01;
		if (exclusive)
			flags |= 0x10;
		
		for (IconMenuItem item : items) {
			if (item.getGroupId() == groupId)
				item.setFlags(flags);
		}
	}

	@Override
	public void setGroupEnabled(int groupId, boolean enabled) {
		for (IconMenuItem item : items) {
			if (item.getGroupId() == groupId)
				item.setEnabled(enabled);
		}
	}

	@Override
	public void setGroupVisible(int groupId, boolean visible) {
		for (IconMenuItem item : items) {
			if (item.getGroupId() == groupId)
				item.setVisible(visible);
		}
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
	}

	@Override
	public int size() {
		return items.size();
	}

}
