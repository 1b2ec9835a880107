/*
 * Handles a tap in a list dialog. Disabled items are ignored. A submenu item points the shared
 * adapter at its submenu and opens a new dialog titled with the item's title, so the listener
 * chain repeats for each level. A leaf item goes to the callback together with its position in the
 * visible list.
 */
package com.jalmebex.support.menu;

import android.content.Context;
import android.content.DialogInterface;

final class DialogItemClickListener implements DialogInterface.OnClickListener {
	final MenuAdapter adapter;
	final Context context;
	final MenuItemSelectListener callback;
	
	DialogItemClickListener(final MenuAdapter adapter, final Context context, final MenuItemSelectListener callback) {
		this.adapter = adapter;
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		IconMenuItem item = (IconMenuItem)adapter.getItem(which);
		if (item.isEnabled()) {
			if (item.hasSubMenu()) {
				SubMenuImpl sub = (SubMenuImpl)item.getSubMenu();
				// The adapter is reused, so after this call it lists only the submenu's visible
				// items, not the parent's.
				adapter.setMenu(sub);
				MenuBuilder.showDialogMenu(context, adapter, item.getTitle(), callback);
			}
			else {
				callback.onItemSelected((IconMenuItem)item, which);
			}
		}
	}
}
