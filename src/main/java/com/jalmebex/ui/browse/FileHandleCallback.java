/*
 * Receives loaded thumbnails for the FolderBrowser. While the browser is in state 2, it stores an
 * acquired reference in the shared thumbnail cache and repaints the file's cell if the file is
 * still listed. The incoming image is released on every path.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.bean.CommonFile;
import com.jalmebex.folders.ThumbnailListener;
import com.jalmebex.support.image.BitmapImage;

class FileHandleCallback implements ThumbnailListener {
	final FolderBrowser owner;

	FileHandleCallback(FolderBrowser browser) {
		owner = browser;
	}

	@Override
	public void onThumbnailLoaded(Object item, BitmapImage bitmapImage) {
		if (owner.state == 2) {
			CommonFile commonFile = (CommonFile) item;
			FolderBrowser.thumbnailCache.put(commonFile, bitmapImage.acquire());
			int indexOfFile = owner.folder.indexOfFile(commonFile);
			if (indexOfFile != -1) {
				owner.gridView.invalidateItem(indexOfFile);
			}
		}
		bitmapImage.release();
	}
}
