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
     * Last scroll direction passed to onPreload; its sign decides the walk order when a call
     * reports 0.
     */
    private int lastPosition;
    final ThumbnailPage owner;

    FolderViewAdapter(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public int getCount() {
        return this.owner.folder.size();
    }

    @Override
    public String getText(int i) {
        // Sort types 1 and 3 title by taken date, multiplying takenSec by 1000 to get
        // milliseconds; all others title by name.
        String formatLabel;
        FolderItem entryAt = this.owner.folder.entryAt(i);
        if (entryAt != null) {
            switch (this.owner.sortType) {
                case 1:
                case 3:
                    formatLabel = QuickApp.dateFormat.format(Long.valueOf(((long) entryAt.sortTime) * 1000));
                    break;
                default:
                    formatLabel = this.owner.formatLabel(entryAt.name);
                    break;
            }
        } else {
            formatLabel = null;
        }
        return formatLabel;
    }

    @Override
    public void onItemRangeLongClick(int i, int i2) {
        while (i < i2) {
            FolderItem entryAt = this.owner.folder.entryAt(i);
            if (entryAt != null) {
                this.owner.selected.add(entryAt);
            }
            i++;
        }
        this.owner.listView.invalidate();
        this.owner.updateSelection();
    }

    @Override
    public void onVisibleRangeChanged(int i, int i2, int i3) {
        int i4 = 1;
        if (this.owner.state == 2) {
            // Walk the range in the scroll direction so the nearest items load first
            boolean z;
            if (i3 != 0) {
                z = i3 >= 0;
            } else {
                z = this.lastPosition >= 0;
            }
            // A change of direction drops the thumbnails still queued before loading.
            if (this.lastPosition != i3) {
                this.lastPosition = i3;
                QuickApp.thumbnailLoader.clearQueue(false);
            }
            // For i=10, i2=14, forward loads 10, 11, 12, 13 and backward loads 13, 12, 11, 10.
            int i5 = i2 - i;
            int i6 = 0;
            while (i6 < i5) {
                if (!z) {
                    i4 = -1;
                }
                i4 = i6 * i4;
                if (z) {
                    i4 += i;
                } else {
                    i4 += (i2 - 1);
                }
                FolderItem entryAt = this.owner.folder.entryAt(i4);
                if (entryAt != null && !QuickApp.thumbnails.contains(entryAt)) {
                    this.owner.loadThumbnail(entryAt);
                }
                i6++;
                // Resets the sign so the next step starts from 1 again.
                i4 = 1;
            }
        }
    }

    @Override
    public void drawItem(int i, Canvas canvas, RectF rectF) {
    }

    @Override
    public void getItem(int i, ItemInfo itemInfo) {
        FolderItem entryAt = this.owner.folder.entryAt(i);
        if (entryAt != null) {
            // The thumbnail is retained once more for the ItemInfo; while it is not loaded, no
            // label is set.
            itemInfo.image = (BitmapImage) QuickApp.thumbnails.get(entryAt);
            if (itemInfo.image != null) {
                itemInfo.image.acquire();
                // Labels appear on video items, and on every item when labelMode is 2, but only
                // once a thumbnail exists.
                if (entryAt.type == 'V' || this.owner.labelMode == 2) {
                    itemInfo.title = StringParser.getLabel(entryAt.name);
                }
            }
            if (this.owner.listView.multiSelect && this.owner.selected.contains(entryAt)) {
                // Bit 1 marks the item as selected when drawn.
                itemInfo.flags |= 1;
            }
        }
    }

    @Override
    public void onItemClick(int i) {
        if (this.owner.state == 2) {
            File fileAt = this.owner.folder.fileAt(i);
            char typeAt = this.owner.folder.typeAt(i);
            if (this.owner.listView.multiSelect) {
                FolderItem entryAt = this.owner.folder.entryAt(i);
                if (this.owner.selected.contains(entryAt)) {
                    this.owner.selected.remove(entryAt);
                } else {
                    this.owner.selected.add(entryAt);
                }
                this.owner.listView.invalidateItem(i);
                // Deselecting the last item in action mode leaves action mode instead of updating
                // the selection.
                if (this.owner.host.isActionModeActive() && this.owner.selected.isEmpty()) {
                    this.owner.host.setActionModeEnabled(false);
                } else {
                    this.owner.updateSelection();
                }
            } else if (this.owner.pickMode != 0) {
                Intent intent = this.owner.host.getIntent();
                this.owner.folder.selectedIndex = i;
                // In pick mode, an 'I' item with a "crop" extra goes to CropActivity with the
                // caller's extras, using request code 2.
                if (typeAt == 'I' && intent.hasExtra("crop")) {
                    Intent intent2 = new Intent(intent.getAction(), Uri.fromFile(fileAt));
                    intent2.setClass(this.owner.host, CropActivity.class);
                    intent2.putExtras(intent);
                    ActivityLauncher.launchForResult(this.owner.host, intent2, 2);
                    return;
                }
                this.owner.openItem(MediaUriResolver.resolve(fileAt.getPath(), typeAt), this.owner.folder.getDisplayName(i));
            } else if (typeAt == 'I') {
                Uri uri = Uri.fromFile(fileAt);
                String displayName = this.owner.folder.getDisplayName(i);
                this.owner.folder.selectedIndex = i;
                this.owner.openItem(uri, displayName, false);
            } else if (typeAt == 'V') {
                ActivityLauncher.playVideo(this.owner.host, fileAt.getPath());
            }
        }
    }

    @Override
    public void onItemLongClick(int i) {
        // Starts action mode, then posts the click so it runs after setActionMode has returned.
        if (this.owner.state == 2 && this.owner.pickMode == 0 && !this.owner.host.isActionModeActive()) {
            this.owner.host.setActionModeEnabled(true);
            this.owner.handler.post(new DelayedItemClickTask(this, i));
        }
    }
}
