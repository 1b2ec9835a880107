/*
 * Fills a fresh menu for an anchor; true means show it.
 */
package com.jalmebex.support.menu;

import android.view.Menu;
import android.view.View;

public interface MenuPrepareCallback {
	
	boolean onPrepareMenu(Menu menu, View anchorView);
	
}
