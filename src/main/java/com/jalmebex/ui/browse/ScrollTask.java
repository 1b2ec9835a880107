/*
 * Runnable that sets the page's focus position and asks the grid to select that index, passing
 * true to selectIndex.
 */
package com.jalmebex.ui.browse;

class ScrollTask implements Runnable {
	final FolderListPage owner;
	final int position;

	ScrollTask(FolderListPage owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.focusPos = position;
		owner.gridView.selectIndex(owner.focusPos, true);
	}
}
