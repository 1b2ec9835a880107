/*
 * Receives a leaf item chosen from a popup or dialog.
 */
package com.jalmebex.support.menu;

public interface MenuItemSelectListener {
	
	void onItemSelected(IconMenuItem item, int position);

}
