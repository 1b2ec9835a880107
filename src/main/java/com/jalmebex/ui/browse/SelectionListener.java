/*
 * Reports the end of a selection operation, optionally with the items handled and whether they
 * were copied.
 */
package com.jalmebex.ui.browse;

import java.util.HashSet;

public interface SelectionListener {
	void onComplete(boolean aborted);

	void onCompleteWithItems(boolean copied, HashSet selectedItems);
}
