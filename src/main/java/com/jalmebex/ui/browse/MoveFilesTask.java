/*
 * Moves or copies the owner's items from its source folder into a target folder in the background
 * step, then updates listings and indexes when finished. Each item gets a unique name if the
 * target already exists. Copies check free space first, while moves try a rename and fall back to
 * copy plus delete. Successful items are collected in movedItems and movedNames; onFinished
 * reports them to the listener and, unless the target is hidden, adds them to the media index. If
 * nothing moved, a failure is shown.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;
import android.net.Uri;
import android.text.format.Formatter;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.folders.MediaStoreHelper;
import com.jalmebex.folders.PixelConfigs;
import com.jalmebex.support.jni.JniUtils;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.BackgroundTasks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class MoveFilesTask extends BackgroundTasks {
	final FileTransfer owner;
	final File targetDir;
	final MediaStoreHelper store;
	final PixelConfigs cache;
	final HashSet movedItems;
	final ArrayList movedNames;
	/**
	 * Set in runInBackground and read in onFinished.
	 */
	private boolean hiddenTarget;

	MoveFilesTask(FileTransfer transfer, Activity activity, String message, int style, File targetDir, MediaStoreHelper mediaStore, PixelConfigs cache, HashSet movedItems, ArrayList movedNames) {
		super(activity, message, style);
		owner = transfer;
		this.targetDir = targetDir;
		store = mediaStore;
		this.cache = cache;
		this.movedItems = movedItems;
		this.movedNames = movedNames;
	}

	// requires 4 MB of free space beyond the size of the file
	private boolean hasEnoughSpace(File source, File destination) {
		boolean enough = true;
		long length = source.length();
		long availBytes = JniUtils.fuGetAvailBytes(destination.getPath());
		// The check is strict: a 1,000,000-byte file needs more than 5,194,304 bytes free; exactly
		// that amount fails and shows the available size.
		if (availBytes <= length + 4194304) {
			enough = false;
			showMessage("Low available space: " + Formatter.formatFileSize(owner.browser.host, availBytes));
		}
		return enough;
	}

	@Override
	protected void runInBackground() {
		boolean moved;
		// Files moved into a hidden folder get no rows in the media index.
		hiddenTarget = FolderListing.isFakeFolder(targetDir);
		store.begin(owner.sourceDir.getPath());
		Iterator it = owner.items.iterator();
		while (it.hasNext()) {
			FolderItem item = (FolderItem) it.next();
			File file = new File(owner.sourceDir, item.name);
			File target = new File(targetDir, item.name);
			if (target.exists()) {
				// movedNames records this possibly renamed target name, not the source name.
				target = StringParser.uniqueFile(target, null);
			}
			if (owner.copy) {
				// Low space ends the whole run, keeping the items already handled.
				if (!hasEnoughSpace(file, targetDir)) {
					return;
				}
				moved = StringParser.copyFile(file, target);
			} else {
				moved = false;
				try {
					moved = file.renameTo(target);
					if (!moved) {
						// The copy fallback covers a failed rename, and the source is deleted only
						// after the copy succeeds.
						if (!hasEnoughSpace(file, targetDir)) {
							return;
						}
						moved = StringParser.copyFile(file, target);
						if (moved) {
							StringParser.deleteFile(file);
						}
					}
				} catch (Throwable th) {
					// keep the result reached so far
				}
				// Store and cache entries for the source path are dropped only after a
				// successful move.
				if (moved) {
					String path = file.getPath();
					store.removeFile(path, item.type, false);
					cache.remove(path);
				}
			}
			if (moved) {
				movedItems.add(item);
				movedNames.add(target.getName());
			}
			// Cancellation is checked only after an item is handled, so the current item is always
			// finished.
			if (!shouldContinue()) {
				return;
			}
		}
	}

	@Override
	protected void onFinished() {
		owner.listener.onCompleteWithItems(owner.copy, movedItems);
		String path = targetDir.getPath();
		FolderListing listing = QuickApp.folderCache.find(owner.browser.host, Uri.fromFile(targetDir));
		if (listing != null) {
			QuickApp.folderCache.update(listing, true);
		}
		if (movedNames.size() > 0) {
			if (!hiddenTarget)
				QuickApp.mediaIndex.addFiles(path, movedNames);
			QuickApp.mediaLoader.ready = false;
			QuickApp.mediaLoader.reload(4, path, null);
			return;
		}
		// With no moved names, the failure names the source folder for a move and the target
		// folder for a copy.
		owner.browser.showFailure(!owner.copy ? owner.sourceDir.getPath() : path);
	}
}
