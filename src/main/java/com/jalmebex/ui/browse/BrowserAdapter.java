/*
 * Grid adapter that feeds a FolderListPage's folder list into its grid view: it reports the count,
 * builds each cell's image, title, texts and flags, and turns clicks and long clicks into focus
 * moves, selection toggles or opening a folder or entry. It reads and writes the page's fields
 * directly, among them folderList, selection, focusPos and gridView, and acts on clicks only while
 * the page's state is 2. When the visible range changes it calls selectEntry for each visible
 * folder in scroll order.
 */
package com.jalmebex.ui.browse;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderListing;
import com.jalmebex.support.image.BitmapImage;
import com.jalmebex.ui.view.GridAdapter;
import com.jalmebex.ui.view.ItemInfo;
import com.salensw.PicFolder.R;

class BrowserAdapter implements GridAdapter {
    final FolderListPage browser;

    BrowserAdapter(FolderListPage browser) {
        this.browser = browser;
    }

    @Override
    public int getCount() {
        return browser.folderList.count();
    }

    @Override
    public String getText(int index) {
        FolderListing entry = browser.folderList.get(index);
        // 3 and 4 sort by date
        if (browser.sortType == 3
                || browser.sortType == 4) {
            // cachedModTime is multiplied by 1000 to give the millisecond value the formatter
            // takes, so it holds seconds.
            return QuickApp.dateFormat
                    .format(entry.cachedModTime * 1000L);
        } else {
            return browser.displayName(entry.getName());
        }
    }

    public String trimStoragePath(String filePath) {
        if (filePath != null) {
            // Strips the mount prefix, so "/storage/sdcard0/DCIM" becomes "sdcard0/DCIM"; other
            // paths and null pass through unchanged.
            if (filePath.startsWith("/mnt/"))
                return filePath.substring(5, filePath.length());
            if (filePath.startsWith("/storage/"))
                return filePath.substring(9, filePath.length());
        }
        return filePath;
    }

    @Override
    public void onItemRangeLongClick(int start, int end) {
        // end is exclusive and null entries are skipped; the title shows selected over total, such
        // as "3/40".
        for (int i = start; i < end; i++) {
            FolderListing entry = browser.folderList.get(i);
            if (entry != null) {
                browser.selection.add(entry);
            }
        }
        browser.gridView.invalidate();
        browser.host.setActionModeTitle(Integer.toString(browser.selection.size())
                + "/" + browser.folderList.count(), false);
    }

    private int lastScroll;

    @Override
    public void onVisibleRangeChanged(int headPos, int tailPos, int columns) {
        if (browser.state == 2 && !browser.selectionOnly) {
            boolean moveForward;
            // columns is used as a scroll direction here: zero reuses the last direction, and with
            // no earlier scroll lastScroll is 0, which counts as forward.
            if (columns == 0) {
                moveForward = lastScroll >= 0;
            } else {
                moveForward = columns >= 0;
            }

            // A change of direction clears the pending thumbnail queue; zero keeps the last one.
            if (columns != 0 && lastScroll != columns) {
                lastScroll = columns;
                QuickApp.thumbnailLoader.clearQueue(false);
            }
            for (int i = 0, r = tailPos - headPos; i < r; i++) {
                // Forward walks up from headPos, backward down from tailPos - 1; head 10 and tail
                // 14 backward visit 13, 12, 11, 10.
                int pos = moveForward ? headPos + i : tailPos - 1 - i;
                FolderListing folder = browser.folderList.get(pos);
                if (folder != null)
                    browser.selectEntry(folder);
            }
        }
    }

    @Override
    public void drawItem(int index, Canvas canvas, RectF rect) {
        // ignore
    }

    @Override
    public void getItem(int index, ItemInfo item) {
        final FolderListing entry = browser.folderList.get(index);
        int subFolderCount = entry.getSubFolderCount();
        int childCount = entry.size();

        // Only folders with children look up a cached icon, which may be null; empty folders use
        // the page's placeholder image.
        if (childCount > 0) {
            item.image = (BitmapImage) QuickApp.iconCache.get(entry);
        } else {
            item.image = browser.placeholderImage();
        }
        if (item.image != null) { // increase reference count
            item.image.acquire();
        }

        if (subFolderCount == 0 && entry.cacheState == 2) {
            item.title = browser.getString(R.string.camera);
        } else {
            item.title = entry.getName();
        }

        if (browser.viewMode == 2) {
            long timestamp = entry.cachedModTime * 1000L;
            String dateTime = QuickApp.dateFormat.format(timestamp) + " "
                    + FolderListPage.timeFormat.format(timestamp);
            // texts[0] holds the child count, blank for an empty folder; compact mode puts the
            // date in texts[1], otherwise the trimmed parent path takes texts[1] and the date
            // texts[2].
            item.texts[0] = childCount > 0 ? Integer.toString(childCount)
                    : "";
            if (browser.compact)
                item.texts[1] = dateTime;
            else {
                String parentDir = entry.getParent();
                item.texts[1] = trimStoragePath(parentDir);
                item.texts[2] = dateTime;
            }
        } else {
            if (childCount > 0) {
                item.texts[0] = Integer.toString(childCount);
            }
        }

        // Flag 1 is set for the focused cell in select mode 3 or for a selected entry in
        // multi-select; the hidden-folder check then ORs in 2.
        if (browser.selectMode == 3
                && index == browser.focusPos)
            item.flags = 1;
        else if (browser.gridView.multiSelect
                && browser.selection.contains(entry))
            item.flags = 1;

        if (QuickApp.mediaLoader.showHidden) {
            item.flags |= entry.checkFakeFolder(false) ? 2 : 0;
        }
    }

    @Override
    public void onItemClick(int index) {
        if (browser.state == 2) {
            // Both the old and the new focus cells are redrawn so the focus flag moves.
            browser.gridView.invalidateItem(browser.focusPos);
            browser.focusPos = index;
            browser.gridView.invalidateItem(index);
            final FolderListing entry = browser.folderList.get(index);
            // In select mode 3 a click only moves focus, except in compact mode on a folder with
            // subfolders, which goes on to open.
            if (browser.selectMode == 3
                    && (!browser.compact || entry.getSubFolderCount() == 0))
                return;
            if (browser.gridView.multiSelect) {
                if (browser.selection.contains(entry)) {
                    browser.selection.remove(entry);
                } else {
                    browser.selection.add(entry);
                }
                browser.gridView.invalidateItem(index);
                if (browser.host.isActionModeActive()) {
                    // Removing the last selected entry ends the action mode instead of showing a
                    // "0/N" title.
                    if (browser.selection.isEmpty()) {
                        browser.host.setActionModeEnabled(false);
                    } else {
                        browser.host.setActionModeTitle(
                                Integer.toString(browser.selection.size())
                                        + "/" + browser.folderList.count(),
                                true);
                    }
                }
            } else if (entry.getSubFolderCount() != 0) {
                browser.openFolder(entry);
            } else {
                browser.openEntry(entry, index);
            }
        }
    }

    @Override
    public void onItemLongClick(int index) {
        if (browser.state == 2) {
            // With a select mode set a long click acts as a click; otherwise it enables action
            // mode and posts the click through the page's handler so it runs afterwards.
            if (browser.selectMode != 0) {
                onItemClick(index);
            } else if (!browser.host.isActionModeActive()) {
                browser.host.setActionModeEnabled(true);
                browser.handler.post(new DelayedSelectTask(this, index));
            }
        }
    }
}
