/*
 * Lets a caller set a view's bounds either from a Rect or from four edges.
 */
package com.jalmebex.ui.view;

import android.graphics.Rect;

public interface BoundsSetter {
	
	void setBounds(Rect boundsRect);
	
	void setBounds(int left, int top, int right, int bottom);
	
}
