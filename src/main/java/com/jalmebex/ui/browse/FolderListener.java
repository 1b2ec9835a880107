/*
 * Reacts to folder loads and change notices for a FolderBrowser. A pending change is debounced
 * into a reload 50 ms later. A settled change or a load copies the new contents in, restores the
 * scroll position and the previously current file, and lays the grid out again. On completion it
 * also hides progress and sets the empty-folder text.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.bean.CommonFile;
import com.jalmebex.bean.CommonFolder;
import com.jalmebex.folders.FolderLoadListener;
import com.salensw.PicFolder.R;

class FolderListener implements FolderLoadListener {
	final FolderBrowser browser;
	private final CommonFile savedFile;

	FolderListener(FolderBrowser folderBrowser) {
		browser = folderBrowser;
		// Remembers the file at the current position when the listener is created, so the position
		// can follow that file if the reload shifts its index.
		savedFile = folderBrowser.folder != null ? folderBrowser.folder.getFile(folderBrowser.folder.position) : null;
	}

	@Override
	public void onChanged(CommonFolder commonFolder, boolean pending) {
		if (pending) {
			browser.handler.removeCallbacks(browser.reloadRunnable);
			browser.handler.postDelayed(browser.reloadRunnable, 50);
			return;
		}
		onLoaded(null, true);
	}

	@Override
	public void onLoaded(CommonFolder commonFolder, boolean finished) {
		// The browser's load task reference is cleared even when state 0 turns the rest into a
		// no-op.
		browser.loadTask = null;
		if (browser.state != 0) {
			if (commonFolder != null) {
				browser.folder.copyFrom(commonFolder, true);
			}
			// A saved scroll position is removed as it is applied, so it is restored only once per
			// path.
			Float scrollPos = FolderBrowser.scrollPositions.remove(browser.folder.getPath());
			if (scrollPos != null) {
				browser.gridView.setScrollPos(scrollPos);
			}
			if (savedFile != null && !savedFile.equals(browser.folder.getFile(browser.folder.position))) {
				// indexOfFile gives -1 when the file is gone, which then skips the scroll below.
				browser.folder.position = browser.folder.indexOfFile(savedFile);
			}
			if (browser.folder.position != -1) {
				browser.gridView.scrollToItem(browser.folder.position);
			}
			browser.gridView.requestLayout();
			browser.updateSelection();
			if (finished) {
				browser.showProgress(false);
				if (browser.folder.isEmpty()) {
					String text = browser.loadString(R.string.no_picture_in_folder);
					if (browser.account != null && browser.account.endsWith("@baidu")) {
						text = text + "\n\n" + browser.loadString(R.string.cloud_baidu_tips);
					}
					browser.gridView.setEmptyText(text);
				}
			}
		}
	}
}
