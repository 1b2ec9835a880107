/*
 * Notified with the old path, new path and new position of a moved item.
 */
package com.jalmebex.ui.browse;

public interface ItemMovedCallback {
	void onItemMoved(String oldPath, String newPath, int newPosition);
}
