package com.jalmebex.support.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

/**
 * Handles taps in the ListPopupWindow menu. Disabled items are ignored. A submenu is shown in the
 * same window: the adapter switches to it, the window is measured again and shown again. A leaf
 * item closes the window first and then goes to the callback with its position in the visible
 * list.
 */
final class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final MenuAdapter adapter;
	final ListPopupWindow popupWindow;
	final MenuItemSelectListener callback;
	
	PopupItemClickListener(final MenuAdapter adapter, final ListPopupWindow popupWindow, final MenuItemSelectListener callback) {
		this.adapter = adapter;
		this.popupWindow = popupWindow;
		this.callback = callback;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		IconMenuItem item = (IconMenuItem)adapter.getItem(position);
		if (item.isEnabled()) {
			if (item.hasSubMenu()) {
				SubMenuImpl sub = (SubMenuImpl)item.getSubMenu();
				adapter.setMenu(sub);
				// Without this notification the list would keep the parent menu's rows.
				adapter.notifyDataSetChanged();
				int width = adapter.getClampedDimensions()[0];
				popupWindow.setContentWidth(width);
				// Calling show again on a window that is already showing applies the new content
				// width.
				popupWindow.show();
			}
			else {
				if (popupWindow.isShowing())
					popupWindow.dismiss();
				callback.onItemSelected((IconMenuItem)item, position);
			}
		}
	}
}
