/*
 * Feeds the thumbnail grid from the browser's folder: the count and entries come from the folder,
 * images from the shared thumbnail cache, and labels from either the sort time or a formatted
 * name. Visible-range changes queue thumbnail loads, in scroll order, for entries not yet cached.
 * A click toggles the selection in multi-select mode, returns or crops a file in pick mode, or
 * else opens an image or plays a video. The scroll, click and long-click callbacks act only when
 * the browser's state is 2.
 */
package com.jalmebex.ui.browse;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;

import com.jalmebex.PicFolder.CropActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderItem;
import com.jalmebex.support.image.BitmapImage;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.view.GridAdapter;
import com.jalmebex.ui.view.ItemInfo;

import java.io.File;

class FolderViewAdapter implements GridAdapter {
    /**
     * Direction of the last visible-range change; it starts at 0, which counts as forward, and
     * each new direction is compared with it to decide when to drop the load queue.
     */
    private int lastDirection;
    final ThumbnailPage owner;

    FolderViewAdapter(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public int getCount() {
        return this.owner.folder.size();
    }

    @Override
    public String getText(int position) {
        String formatLabel;
        FolderItem item = this.owner.folder.entryAt(position);
        if (item != null) {
            // Sort types 1 and 3 label items with their sort time; every other type shows the name
            // through formatLabel.
            switch (this.owner.sortType) {
                case 1:
                case 3:
                    // sortTime holds seconds and is cast to long before the multiply by 1000; in
                    // int arithmetic a sortTime of 3000000 would already overflow.
                    formatLabel = QuickApp.dateFormat.format(Long.valueOf(((long) item.sortTime) * 1000));
                    break;
                default:
                    formatLabel = this.owner.formatLabel(item.name);
                    break;
            }
        } else {
            // A position with no entry gets a null label.
            formatLabel = null;
        }
        return formatLabel;
    }

    @Override
    public void onItemRangeLongClick(int first, int last) {
        // Adds positions from first up to, but not including, last; for first=3, last=6 it adds 3,
        // 4 and 5, and positions with no entry are skipped.
        while (first < last) {
            FolderItem item = this.owner.folder.entryAt(first);
            if (item != null) {
                this.owner.selected.add(item);
            }
            first++;
        }
        // The whole grid is invalidated since several cells may have changed, then updateSelection
        // runs once for the batch.
        this.owner.listView.invalidate();
        this.owner.updateSelection();
    }

    @Override
    public void onVisibleRangeChanged(int first, int last, int direction) {
        // position serves as the sign of each step's offset: 1 forward, set to -1 for a backward
        // walk, and reset to 1 after every step.
        int position = 1;
        if (this.owner.state == 2) {
            // Walk the range in the scroll direction so the nearest items load first
            boolean forward;
            // A direction of 0 keeps the previous order, so after a backward scroll (lastDirection
            // -1) a 0 still loads backward.
            if (direction != 0) {
                forward = direction >= 0;
            } else {
                forward = this.lastDirection >= 0;
            }
            // A change of direction drops the thumbnails still queued before loading.
            if (this.lastDirection != direction) {
                // A 0 is stored as well, so a second 0 in a row loads forward.
                this.lastDirection = direction;
                QuickApp.thumbnailLoader.clearQueue(false);
            }
            // For first=10, last=14, forward loads 10, 11, 12, 13 and backward loads 13, 12, 11, 10.
            int count = last - first;
            // When last is not greater than first, count is zero or negative and nothing loads.
            int step = 0;
            while (step < count) {
                if (!forward) {
                    position = -1;
                }
                position = step * position;
                if (forward) {
                    position += first;
                } else {
                    position += (last - 1);
                }
                FolderItem item = this.owner.folder.entryAt(position);
                // Entries already in the thumbnail cache are skipped, so each range change
                // requests only missing thumbnails.
                if (item != null && !QuickApp.thumbnails.contains(item)) {
                    this.owner.loadThumbnail(item);
                }
                step++;
                position = 1;
            }
        }
    }

    /**
     * Empty: the adapter adds no drawing of its own to a cell.
     */
    @Override
    public void drawItem(int position, Canvas canvas, RectF rect) {
    }

    @Override
    public void getItem(int position, ItemInfo itemInfo) {
        // Fills itemInfo for one cell with the cached thumbnail, an optional title and a selection
        // flag; a position with no entry leaves itemInfo untouched.
        FolderItem item = this.owner.folder.entryAt(position);
        if (item != null) {
            itemInfo.image = (BitmapImage) QuickApp.thumbnails.get(item);
            if (itemInfo.image != null) {
                // Takes a hold on the cached image for the cell, the same acquire call
                // ItemLoadCallback makes before putting an image into the cache.
                itemInfo.image.acquire();
                // A title is set only when an image exists, and then only for videos or when
                // labelMode is 2.
                if (item.type == 'V' || this.owner.labelMode == 2) {
                    itemInfo.title = StringParser.getLabel(item.name);
                }
            }
            if (this.owner.listView.multiSelect && this.owner.selected.contains(item)) {
                // Bit 1 is ORed in so any flags already set in itemInfo are kept.
                itemInfo.flags |= 1;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        if (this.owner.state == 2) {
            // File and type are read before branching; outside multi-select and pick mode, type
            // 'I' opens as an image, 'V' plays as a video and any other type does nothing.
            File fileAt = this.owner.folder.fileAt(position);
            char typeAt = this.owner.folder.typeAt(position);
            if (this.owner.listView.multiSelect) {
                FolderItem item = this.owner.folder.entryAt(position);
                if (this.owner.selected.contains(item)) {
                    this.owner.selected.remove(item);
                } else {
                    this.owner.selected.add(item);
                }
                this.owner.listView.invalidateItem(position);
                // When a toggle empties the selection while action mode is on, action mode is
                // turned off in place of updateSelection.
                if (this.owner.host.isActionModeActive() && this.owner.selected.isEmpty()) {
                    this.owner.host.setActionModeEnabled(false);
                } else {
                    this.owner.updateSelection();
                }
            } else if (this.owner.pickMode != 0) {
                Intent intent = this.owner.host.getIntent();
                // The selected index is set before either pick-mode path, so it also holds when
                // the crop activity is launched.
                this.owner.folder.selectedIndex = position;
                // An image picked for an intent that carries a "crop" extra goes to CropActivity
                // with the caller's action and extras and request code 2; everything else is
                // resolved to a media URI for openItem.
                if (typeAt == 'I' && intent.hasExtra("crop")) {
                    Intent cropIntent = new Intent(intent.getAction(), Uri.fromFile(fileAt));
                    cropIntent.setClass(this.owner.host, CropActivity.class);
                    cropIntent.putExtras(intent);
                    ActivityLauncher.launchForResult(this.owner.host, cropIntent, 2);
                    return;
                }
                this.owner.openItem(MediaUriResolver.resolve(fileAt.getPath(), typeAt), this.owner.folder.getDisplayName(position));
            } else if (typeAt == 'I') {
                Uri uri = Uri.fromFile(fileAt);
                String displayName = this.owner.folder.getDisplayName(position);
                this.owner.folder.selectedIndex = position;
                this.owner.openItem(uri, displayName, false);
            } else if (typeAt == 'V') {
                ActivityLauncher.playVideo(this.owner.host, fileAt.getPath());
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // Only acts outside pick mode and when action mode is not already on, so a long press
        // during selection does nothing here.
        if (this.owner.state == 2 && this.owner.pickMode == 0 && !this.owner.host.isActionModeActive()) {
            this.owner.host.setActionModeEnabled(true);
            // The click is posted instead of called directly, so onItemClick runs on a later
            // handler pass, after setActionModeEnabled(true) has returned.
            this.owner.handler.post(new DelayedItemClickTask(this, position));
        }
    }
}
