/*
 * Handles taps in the pre-Honeycomb PopupWindow menu. Disabled items are ignored. A submenu item
 * points the shared adapter at its submenu, closes this popup and builds a new one on the same
 * anchor, which gets its own listener of this type. A leaf item closes the popup before the
 * callback runs, so the callback sees the menu already gone.
 */
package com.jalmebex.support.menu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class PopupDropdownClickListener implements AdapterView.OnItemClickListener {
	final MenuAdapter adapter;
	final PopupWindow popupWindow;
	final Context context;
	final View anchorView;
	final MenuItemSelectListener callback;
	
	PopupDropdownClickListener(final MenuAdapter adapter, final PopupWindow popupWindow, Context context, View anchorView, final MenuItemSelectListener callback) {
		this.adapter = adapter;
		this.popupWindow = popupWindow;
		this.context = context;
		this.anchorView = anchorView;
		this.callback = callback;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		IconMenuItem item = (IconMenuItem)adapter.getItem(position);
		if (item.isEnabled()) {
			// A PopupWindow cannot be resized here to fit the new rows, so it is replaced instead
			// of being reused.
			if (item.hasSubMenu()) {
				SubMenuImpl sub = (SubMenuImpl)item.getSubMenu();
				adapter.setMenu(sub);
				if (popupWindow.isShowing())
					popupWindow.dismiss();
				MenuBuilder.showPopupWindow(context, adapter, anchorView, callback);
			}
			else {
				if (popupWindow.isShowing())
					popupWindow.dismiss();
				callback.onItemSelected((IconMenuItem)item, position);
			}
		}
	}
}
