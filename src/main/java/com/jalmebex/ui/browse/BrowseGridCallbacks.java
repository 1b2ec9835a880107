/*
 * Adapts the FolderBrowser's folder to the grid view. It supplies the item count, labels, images
 * and flags, and draws date tiles. It turns clicks and long clicks into selection changes,
 * navigation or picking. Thumbnail loading follows the visible range, in an order set by the
 * scroll direction. Item callbacks look files up by position through browser.folder.getFile, and
 * most act only when browser.state is 2.
 */
package com.jalmebex.ui.browse;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.jalmebex.PicFolder.CropActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.bean.CommonFolder;
import com.jalmebex.bean.MediaStoreFolder;
import com.jalmebex.support.image.BitmapImage;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.view.GridAdapter;
import com.jalmebex.ui.view.ItemInfo;

import java.util.GregorianCalendar;

class BrowseGridCallbacks implements GridAdapter {
    final FolderBrowser browser;
    /**
     * Reused on every drawItem call to split a file's time into year, month and day.
     */
    private final GregorianCalendar calendar;
    /**
     * Scratch buffer shared by writeDigits and writeYearMonth; text is written right-aligned at
     * its end, so each write replaces the tail of the previous one, and 32 chars hold the digits
     * of any int.
     */
    private final char[] charBuf;
    /**
     * The direction passed to the previous onVisibleRangeChanged call; its sign is used when a
     * later call reports direction 0.
     */
    private int lastDirection;

    BrowseGridCallbacks(FolderBrowser folderBrowser) {
        browser = folderBrowser;
        calendar = new GregorianCalendar();
        charBuf = new char[32];
    }

    // writes "yyyy/mm" right-aligned at the end of the buffer and returns its start index
    private int writeYearMonth(char[] buf, int year, int month) {
        // Packs both values into one number so a single digit pass writes them: year 2023 and
        // month 5 give 2023005, and replacing the third digit from the end gives "2023/05". Month
        // 12 gives 2023012, which becomes "2023/12".
        int start = writeDigits(buf, (year * 1000) + month, 0);
        buf[buf.length - 3] = '/';
        return start;
    }

    // writes the digits right-aligned at the end of the buffer, zero-padded to minDigits
    private int writeDigits(char[] buf, int value, int minDigits) {
        int length = buf.length;
        int remaining = value;
        int pos = length;
        while (true) {
            // A value of 0 writes no digit at all, so for 0 only the minDigits padding produces
            // output.
            if (remaining == 0) {
                break;
            }
            int quotient = remaining / 10;
            pos--;
            buf[pos] = (char) ((remaining - (quotient * 10)) + '0');
            remaining = quotient;
        }
        // Pads with leading zeros: day 7 with minDigits 2 writes "07" and returns length minus 2.
        while (length - pos < minDigits) {
            pos--;
            buf[pos] = '0';
        }
        return pos;
    }

    @Override
    public int getCount() {
        return browser.folder.size();
    }

    @Override
    public String getText(int position) {
        String format;
        CommonFile file = browser.folder.getFile(position);
        if (file != null) {
            // Sort modes 1 and 3 label items by modification date; the file stores it in seconds
            // and the formatter is given milliseconds. Other modes use the section name derived
            // from the file name, and a missing file gives null.
            switch (browser.sortMode) {
                case 1:
                case 3:
                    format = QuickApp.dateFormat.format(Long.valueOf(file.getLastModified() * 1000L));
                    break;
                default:
                    format = browser.getSectionName(file.getName());
                    break;
            }
        } else {
            format = null;
        }
        return format;
    }

    @Override
    public void onItemRangeLongClick(int from, int to) {
        // Adds each existing file in the half-open range [from, to) to the selection, then
        // repaints the whole grid once and refreshes the selection state.
        for (int position = from; position < to; position++) {
            CommonFile file = browser.folder.getFile(position);
            if (file != null) {
                browser.selection.add(file);
            }
        }
        browser.gridView.invalidate();
        browser.updateSelection();
    }

    @Override
    public void onVisibleRangeChanged(int first, int last, int direction) {
        boolean forward = true;
        // Only a loaded browser (state 2) queues thumbnails. Direction 0 keeps the sign of the
        // last direction, so the loading order does not flip when scrolling pauses.
        if (browser.state == 2) {
            if (direction != 0) {
                if (direction < 0) {
                    forward = false;
                }
            } else if (lastDirection < 0) {
                forward = false;
            }
            // A change in direction drops queued thumbnail requests before the current range is
            // queued.
            if (lastDirection != direction) {
                lastDirection = direction;
                QuickApp.thumbnailLoader.clearQueue(false);
            }
            // Visits first up to last-1 when moving forward and last-1 down to first when moving
            // backward; first 10 and last 14 backward give 13, 12, 11, 10.
            for (int offset = 0; offset < last - first; offset++) {
                CommonFile file = browser.folder.getFile(forward ? first + offset : (last - 1) - offset);
                if (file != null) {
                    browser.loadThumbnail(file);
                }
            }
        }
    }

    @Override
    public void drawItem(int position, Canvas canvas, RectF rectF) {
        CommonFile file = browser.folder.getFile(position);
        if (file != null) {
            // Keeps the action bar colour's RGB and forces alpha to 0xCC for the tile background.
            browser.paint.setColor(browser.host.colorActionBar & 0xffffff | 0xcc000000);
            canvas.drawRect(rectF, browser.paint);
            calendar.setTimeInMillis(file.getLastModified() * 1000L);
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH counts from 0,
            // hence the +1.
            int year = calendar.get(1);
            int month = calendar.get(2) + 1;
            int day = calendar.get(5);
            char[] buf = charBuf;
            float height = rectF.height();
            float dayTextSize = height / 2.0f;
            // Day text is half the tile height and the year/month line one seventh of it, with a
            // gap of a third of that line; an 84-px tile gives 42, 12 and 4.
            float dateTextSize = (dayTextSize * 2.0f) / 7.0f;
            float gap = dateTextSize / 3.0f;
            browser.paint.setColor(browser.host.textColorPrimary);
            browser.paint.setTextSize(dayTextSize);
            int dayStart = writeDigits(buf, day, 2);
            // Centres the two-line block vertically: with height 84 the block is 58 tall and the
            // top margin is 13, so the day baseline sits 55 below rectF.top. Subtracting descent
            // lifts the glyphs above that line.
            float baseline = rectF.top + ((height - (dayTextSize + dateTextSize + gap)) / 2.0f) + dayTextSize;
            canvas.drawText(buf, dayStart, buf.length - dayStart, rectF.centerX(), baseline - browser.paint.descent(), browser.paint);
            browser.smallPaint.setColor(browser.host.textColorPrimary);
            browser.smallPaint.setTextSize(dateTextSize);
            // Reuses charBuf; the day text has already been drawn, so overwriting its tail does
            // not affect it.
            int dateStart = writeYearMonth(buf, year, month);
            canvas.drawText(buf, dateStart, buf.length - dateStart, rectF.centerX(), baseline + dateTextSize + gap - browser.smallPaint.descent(), browser.smallPaint);
        }
    }

    @Override
    public void getItem(int position, ItemInfo itemInfo) {
        CommonFile file = browser.folder.getFile(position);
        if (file != null) {
            // Bit 1 of extra means a thumbnail is cached for this file; without it, folders fall
            // back to the folder icon.
            int extra = file.getExtra();
            char type = file.getType();
            if ((extra & 1) != 0) {
                itemInfo.image = (BitmapImage) FolderBrowser.thumbnailCache.get(file);
            } else if (type == 'D') {
                itemInfo.image = browser.getFolderIcon();
            }
            // Takes a reference on whichever image is handed to the grid, a cached thumbnail or
            // the folder icon.
            if (itemInfo.image != null) {
                itemInfo.image.acquire();
            }
            boolean listMode = browser.viewMode == 2;
            // Names are shown for all non-images, and for images only in list mode (viewMode 2) or
            // with showNames. List mode leaves the first text line empty and puts the title
            // second.
            if (type != 'I' || listMode || browser.showNames) {
                itemInfo.title = file.getName();
                String title = file.getTitle();
                if (listMode) {
                    itemInfo.texts[0] = "";
                    itemInfo.texts[1] = title;
                } else {
                    itemInfo.texts[0] = title;
                }
            }
            // Flag 1 marks a selected cell in multi-select mode; flag 4 mirrors the TILE bit of
            // extra.
            if (browser.gridView.multiSelect && browser.selection.contains(file)) {
                itemInfo.flags |= 1;
            }
            if ((extra & MediaStoreFolder.TILE) != 0) {
                itemInfo.flags |= 4;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        if (browser.state == 2) {
            // Records the clicked position before acting, so later code reading folder.position,
            // such as FolderListener on reload, sees it.
            browser.folder.position = position;
            CommonFile file = browser.folder.getFile(position);
            char type = file.getType();
            // Multi-select toggles membership; emptying the selection while action mode is active
            // ends action mode instead of updating the selection display.
            if (browser.gridView.multiSelect) {
                if (browser.selection.contains(file)) {
                    browser.selection.remove(file);
                } else {
                    browser.selection.add(file);
                }
                browser.gridView.invalidateItem(position);
                if (browser.host.isActionModeActive() && browser.selection.isEmpty()) {
                    browser.host.setActionModeEnabled(false);
                } else {
                    browser.updateSelection();
                }
            } else if (browser.pickMode != 0) {
                Intent intent = browser.host.getIntent();
                // In pick mode, an image goes through CropActivity with request code 2 and all the
                // original extras when the request has a crop extra; anything else is returned at
                // once.
                if (type != 'I' || !intent.hasExtra("crop")) {
                    browser.deliverResult(file.getUri(), file.getMimeType());
                } else {
                    Intent cropIntent = new Intent(intent.getAction(), file.getUri());
                    cropIntent.setClass(browser.host, CropActivity.class);
                    cropIntent.putExtras(intent);
                    ActivityLauncher.launchForResult(browser.host, cropIntent, 2);
                }
            } else if (type == 'D') {
                browser.host.showPage(FolderBrowser.class, FolderBrowser.createArgs((CommonFolder) file, false, browser.account), null);
            } else if (type == 'I') {
                browser.openViewer(false);
            } else if (type == 'V') {
                PicturePage.open(browser.host, file);
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // Starts action mode only when the browser is loaded, not picking, selectable and not
        // read-only, and action mode is not already on.
        if (browser.state == 2 && browser.pickMode == 0 && browser.selectable && !browser.readOnly && !browser.host.isActionModeActive()) {
            browser.host.setActionModeEnabled(true);
            // Posts the click instead of calling onItemClick directly, so it runs on a later
            // handler turn, after setActionModeEnabled has returned.
            browser.handler.post(new ItemClickRunnable(this, position));
        }
    }
}
