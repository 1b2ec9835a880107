/*
 * Shows a scrollable grid of adapter-supplied thumbnails with optional text, laid out in rows that
 * scroll vertically or in columns that scroll horizontally. onLayout calls updateLayout to derive
 * cell size, line counts and content extent from the client size, thumbnail size and textMode,
 * then restores the scroll position, recomputes the half-open visible index range and reports it
 * to the adapter. onDraw walks that range cell by cell; drawItem fills one shared ItemInfo from
 * the adapter and draws the thumbnail, label and border through drawThumb, fitRect and drawLabel.
 * Touch and D-pad input map to indices through getCellPacked and getItemAt and go through
 * selectIndex. startZoomAnimation sets transitionRect, which both offsets items and keeps the view
 * redrawing.
 */
package com.jalmebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.util.StringParser;
import com.salensw.PicFolder.R;

@SuppressLint("Instantiatable")
public class ImageGridView extends ScrollBase {
    public static final boolean hasApi11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /**
     * Items per line are columnCount in vertical layout and rowCount in horizontal layout; the
     * other count is the number of lines, rounded up from the item count.
     */
    private int columnCount;
    private int rowCount;

    public boolean multiSelect;
    // 1: title over the thumbnail, 2: info lines beside the thumbnail, 3: label below the thumbnail
    public int textMode = 0;

    /**
     * Scrollable extent in pixels, set by updateLayout and never smaller than the client area; it
     * is returned as the scroll range.
     */
    private int contentWidth;
    private int contentHeight;

    /**
     * Half-open range [firstIndex, lastIndex) of items that overlap the viewport, maintained by
     * updateVisibleRange.
     */
    int firstIndex;
    int lastIndex;

    private int thumbWidth;
    private int thumbHeight;
    private int lastItemCount;
    private long animationDuration;
    /**
     * Set when an animation starts: zoomingIn and animationDuration let onSizeChanged restart a
     * zoom that could not start on an unsized view, and transitionRect is the thumbnail rectangle
     * items move toward.
     */
    long animationEndTime;
    RectF transitionRect;
    float animProgress;
    private boolean zoomingIn;
    /**
     * Last movement reported to the adapter: the pixel scroll delta from onScrollChanged, or the
     * change in lastIndex after a relayout.
     */
    int scrollDelta;
    /**
     * Cached scroll position along the scroll axis, so onLayout can restore it after the layout is
     * recomputed.
     */
    private float scrollPos;

    private int bgColor = 0xff000000;
    private int textColor = 0xffffffff;
    protected final int selectionColor;

    /**
     * One ItemInfo is reused for every item in drawItem and measureItem, so the adapter fills it
     * in place and no allocation happens per frame.
     */
    private final ItemInfo itemInfo = new ItemInfo(this);
    private final RectF scratchRect = new RectF();
    private final TextPaint textPaint = new TextPaint(0x81);

    private final Drawable stateDrawable;
    private Runnable scrollEndRunnable;
    private final Runnable longPressRunnable;
	final Runnable selectRunnable;
    
    GridAdapter adapter;

    private String emptyText;
	private StaticLayout emptyLayout;
    public boolean horizontal;
    private final float density;
    private float cellWidth = 100.0f;
    private float cellHeight = 100.0f;

    private int gapX;
    private int gapY;
    private int selectionStroke;

    private final float defaultTextSize;
    private final float subTextSize;
    private float textSize;
    int pressDuration;

    private final Paint paint = new Paint();
    public boolean hasApi16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    /**
     * Index of an item whose thumbnail drawItem skips; -1 means none.
     */
    private int focusIndex = -1;
    int selectedIndex = -1;
    int rangeMin = Integer.MAX_VALUE;
    int rangeMax = Integer.MIN_VALUE;

    private final RectF itemRect = new RectF();
    private final Rect srcRect = new Rect();
    private final RectF textRect = new RectF();
    private final RectF drawRect = new RectF();
    private final Rect clipBounds = new Rect();
    private final RectF animRect = new RectF();
    private final float labelPadding;

    private int pressedIndex = -1;

    /**
     * Per-item fade counters, allocated in onLayout only on API 16 and above: 255 means the
     * thumbnail is fully transparent, and each draw with an image lowers the counter toward 0.
     */
    private short[] fadeAlphas;

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDrawingCacheEnabled(false);
        setWillNotCacheDrawing(true);

        final Resources resources = getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();

        pressDuration = ViewConfiguration.getPressedStateDuration();

        // The constructor only reads resources and wires up tasks and listeners; cell geometry
        // stays at its defaults until setAdapter and a layout pass run updateLayout.
        selectionColor = resources.getColor(R.color.holo_light);
        density = metrics.density;

        // The gap is 2dp here, but updateLayout recomputes it from the screen dpi on every layout.
        gapX = gapY = (int) (2 * density);
        selectionStroke = (int) (2 * density);

        defaultTextSize = resources.getDimension(R.dimen.grid_text_size);
        textSize = defaultTextSize;
        subTextSize = resources.getDimension(R.dimen.grid_subtext_size);
        labelPadding = 10 * density;
        
        stateDrawable = StringParser.getDrawable(context);

        longPressRunnable = new LongClickTask(this);
        selectRunnable = new ClearSelectionTask(this);

        scrollEndRunnable = new PreloadTask(this);

        setOnClickListener(new ItemClickListener(this));
        setOnLongClickListener(new ItemLongClickListener(this));
    }

    public ImageGridView(Context context) {
        this(context, null);
    }

	/**
	 * Rounds a fractional line count, going up only when the fraction is at least two thirds and
	 * never returning 0 for inputs below 1: 3.5 gives 3, 3.7 gives 4, 0.4 gives 1.
	 */
	public static int roundCount(float f) {
        int i = (int) f;
        if(i == 0) {
            i = 1;
        } else if(f - i >= 2f / 3) {
            i += 1;
        }
		return i;
	}
	
	/**
	 * Draws a frame of the given width inside rect as four filled strips; the side strips leave
	 * out the corners already covered by the top and bottom strips, so translucent paint is not
	 * applied twice.
	 */
	public static void drawBorder(Canvas canvas, RectF rect, int width, Paint paint) {
		canvas.drawRect(rect.left, rect.top, rect.right, rect.top + width, paint);
		canvas.drawRect(rect.left, rect.bottom - width, rect.right, rect.bottom, paint);
		canvas.drawRect(rect.left, rect.top + width, rect.left + width, rect.bottom - width, paint);
		canvas.drawRect(rect.right - width, rect.top + width, rect.right, rect.bottom - width, paint);
	}

	/**
	 * Pre-wraps emptyText to 90% of the client width; onDraw uses only the line breaks of this
	 * layout and draws each line itself.
	 */
	private void updateEmptyLayout() {
        if (emptyText != null) {
            TextPaint p = textPaint;
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(18f * density);
            p.setColor(textColor);
            emptyLayout = new StaticLayout(emptyText, p,
                    getClientWidth() * 9 / 10, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
        } else {
            emptyLayout = null;
        }
	}

	/**
	 * Moves the selection to i, or clears it when i is out of range, redraws the old and new
	 * cells, and returns the resulting index (-1 when nothing is selected).
	 */
	public int selectIndex(int i, boolean redraw) {

        //取消上一个焦点
        if (selectedIndex == i) {
            return selectedIndex;
        }
       

        // Cancels a pending selectRunnable post so that it cannot run against the new selection.
        removeCallbacks(selectRunnable);

        if (selectedIndex != -1) {
            invalidateItem(selectedIndex);
        }

        selectedIndex = (i < 0 || i >= getCount()) ? -1 : i;
        if (selectedIndex != -1) {
            invalidateItem(selectedIndex);
            if (redraw) {
                scrollToItem(selectedIndex);
            }
        }

        // The view's pressed state follows whether an item is selected, and stateDrawable is
        // refreshed from that state because drawItem draws it behind the selected item.
        setPressed(selectedIndex != -1);

        if (stateDrawable != null) {
            stateDrawable.setState(getDrawableState());
        }

        return selectedIndex;
    }

    /**
     * Converts a view-relative point to the cell under it, or -1 when it falls in a gap or before
     * the first cell. The major line index goes in the high 32 bits and the position within the
     * line in the low bits. Example with cellWidth 100 and gapX 2 (stride 102): x 210 gives cell
     * (208/102)=2, whose left edge is 206, so the point is inside; x 205 gives cell 1 spanning 104
     * to 204, so the point lies in the gap.
     */
    public long getCellPacked(float x, float y) {
        // 根据x，y计算所在cell，先根据cellWidth和cellHeight计算出与padding和cell间距的和
        float strideX = this.cellWidth + gapX;
        float strideY = cellHeight + gapY;
        // 重新计算x, y
        x += getScrollX() - getPaddingLeft();
        y += getScrollY() - getPaddingTop();

        int cellX;
        int cellY;
        float cellLeft;
        float cellTop;
        if (horizontal) {
            cellX = (int) (((x - gapX) / strideX));
            cellY = (int) (((y - gapY) / strideY));
            cellLeft = (cellX * strideX + gapX);
            cellTop = (cellY * strideY + gapY);
        } else {
            cellY = (int) (((y - gapY) / strideY));
            cellX = (int) (((x - gapX) / strideX));
            cellTop = (cellY * strideY + gapY);
            cellLeft = (cellX * strideX + gapX);
        }

        // 如果x，y不在cell区域（cellLeft, cellTop, cellLeft + cellWidth, cellTop + cellHeight）内则为无效值，否则计算出packed cell
        if (x < cellLeft || x >= cellLeft + this.cellWidth ||
                y < cellTop || y >= cellTop + this.cellHeight) {
            return -1L; //区域超出范围
        } else if (horizontal) {
            return ((long) cellX << 32) | cellY;
        } else {
            return ((long) cellY << 32) | cellX;
        }
    }

    /**
     * Starts a zoom transition toward or away from thumbRect and returns timeSpan, or 0 without
     * changing any other state when timeSpan is not positive. If the view has no size yet, only
     * the state is stored and onSizeChanged starts the animation later.
     */
    public long startZoomAnimation(boolean zoomIn, long timeSpan, RectF thumbRect) {
        if ((animationDuration = timeSpan) <= 0) {
            return 0;
        }
        
        animProgress = 0;
        zoomingIn = zoomIn;
        // onSizeChanged passes transitionRect itself, so it is copied only when a different
        // rectangle comes in.
        if (transitionRect != thumbRect) {
            transitionRect = new RectF(thumbRect);
        }
        int width = getWidth(), height = getHeight();
        if(width > 0 && height > 0) {
            animationEndTime = System.currentTimeMillis() + timeSpan;
            // The thumbnail-to-view ratio on the tighter axis. Example: a 200x150 thumbnail in a
            // 1000x1500 view gives min(0.2, 0.1) = 0.1. Zooming in then passes 0.1 and 0.9, and
            // zooming out passes 1 and -0.9.
            float scale = Math.min(thumbRect.width() / width, thumbRect.height() / height);
            float fromScale, toScale;
            if (zoomIn) {
                fromScale = scale;
                toScale = 1 - scale;
            } else {
                fromScale = 1;
                toScale = scale - 1;
            }
            
            //动画
            Animation anim;
            //zoomin时，根据scale大小产生动画
            if (zoomIn) {
                anim = new ZoomInAnimation(this, fromScale, toScale);
            } else {
            	//zoomout时,根据scale产生动画
                animRect.set(0, 0, getWidth(), getHeight());
                anim = new ZoomOutAnimation(this, zoomIn, true, animRect, transitionRect, fromScale, toScale);
                ((BaseScrollBar) scrollBar).setVisible(false);
            }
            anim.setDuration(timeSpan);
            anim.setInterpolator(new ZoomInterpolator());
            anim.setAnimationListener(new ZoomAnimationListener(this, zoomIn));
            startAnimation(anim);
        }
        
        return timeSpan;
    }

	/**
	 * Clears the fade counter of the previous focus item and redraws it. In textMode 2 the index
	 * is not stored, so the old focus item is redrawn again.
	 */
	public void setFocusIndex(int index) {
		if(focusIndex != -1) {
            if(fadeAlphas != null && focusIndex >= 0 && focusIndex < fadeAlphas.length) {
                fadeAlphas[focusIndex] = 0;
            }
			invalidateItem(focusIndex);
		}
		if(textMode != 2) {
            focusIndex = index;
		}
		if(focusIndex != -1) {
			invalidateItem(focusIndex);
		}
	}

    public void setTextModeSize(int textMode, float textSize) {
        this.textMode = textMode;
        this.textSize = textSize;
        requestLayout();
    }
    
    public void setColors(int textColor, int bgColor, int selectedBgColor) {
        this.textColor = textColor;
        this.bgColor = bgColor;
        scrollBar.setPopupColors(textColor, selectedBgColor);
    }

    /**
     * Reports a non-empty range to the adapter right away and, when delaycall is set, schedules
     * scrollEndRunnable 300 ms later. Each call removes the pending post first, so the runnable
     * fires only after 300 ms without another notification.
     */
    public void notifyVisibleRange(int firstIndex, int lastIndex, boolean delaycall) {
        if(adapter != null) {
            removeCallbacks(scrollEndRunnable);
            if (firstIndex < lastIndex) {
                adapter.onVisibleRangeChanged(firstIndex, lastIndex, scrollDelta);
            }
            if (delaycall) {
                postDelayed(scrollEndRunnable, 300);
            }
        }
    }

    /**
     * Draws one item into drawRect, which is in view coordinates. The shared ItemInfo is reset
     * first because the adapter may leave fields unset, and its image is released at the end, so
     * the adapter sees exactly one getItem for each release.
     */
    protected void drawItem(Canvas canvas, int index, RectF drawRect) {
    	boolean selected = (index == selectedIndex);
        //ItemInfo缓存。额外数据来自adapter
        final ItemInfo info = itemInfo;
        info.flags = 0;
        info.image = null;
        info.title = null;
        info.texts[0] = info.texts[1] = info.texts[2] = null;

        adapter.getItem(index, info);

        //根据动画参数，计算动画效果，如果无动画则用当前view rect
        RectF rect = drawRect;
        // During a transition the item is moved toward the transition rectangle by the remaining
        // fraction of the distance between the two centers: at animProgress 0.25 it covers 75% of
        // that distance. Scroll is subtracted so both centers are compared on the same basis. At
        // progress 0 the item is not moved.
        if (transitionRect != null && animProgress != 0) {
            float remaining = 1 - animProgress;
            float centerX = drawRect.centerX() - getScrollX();
            float centerY = drawRect.centerY() - getScrollY();
            rect = this.drawRect;
            rect.set(drawRect);
            rect.offset(Math.round(remaining * (transitionRect.centerX() - centerX)),
                Math.round(remaining * (transitionRect.centerY() - centerY)));
        }

        //判断选中标志位
        boolean hasData = (info.flags & 1) != 0;
        if (selected && !hasData && stateDrawable != null) {
            if (textMode == 2 || isFocused()) {
                canvas.save();
                canvas.clipRect(rect);
                stateDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                stateDrawable.draw(canvas);
                canvas.restore();
            }
        }
        //信息模式下，在item下方画分隔线
        if (textMode == 2) {
            float y = drawRect.bottom + (gapY / 2);
            TextPaint p = textPaint;
            p.setColor(0xa0808080);
            canvas.drawLine(drawRect.left, y, drawRect.left + cellWidth, y, p);
        }

        if (index != focusIndex) {
            // Fade-in: an item without an image resets to 255 (invisible), and each frame with an
            // image lowers it by 32, so 255 goes 223, 191 … 31 and then 0, which takes eight
            // draws. onDraw keeps invalidating while the resulting alpha is below 255.
            if (transitionRect == null && fadeAlphas != null && index >= 0 && index < fadeAlphas.length) {
                if (info.image == null) {
                    fadeAlphas[index] = 255;
                } else if (fadeAlphas[index] >= 32) {
                    fadeAlphas[index] -= 32;
                } else {
                    fadeAlphas[index] = 0;
                }
                paint.setAlpha(255 - fadeAlphas[index]);
            } else {
                paint.setAlpha(255);
            }
            drawThumb(canvas, info, rect, selected && !multiSelect);
        }

        // Flag 4 hands the item's decoration to the adapter instead of the built-in label.
        if((info.flags & 4) != 0) {
            adapter.drawItem(index, canvas, rect);
        } else if (info.title != null) {
            drawLabel(canvas, info, rect, selected);
        }
        
        if(hasData) {
            textPaint.setColor(selectionColor);
            drawBorder(canvas, rect, selectionStroke, textPaint);
        }

        if(info.image != null) {
            //释放图片对象
            info.image.release();
            info.image = null;
        }
    }

    /**
     * Draws a grey placeholder box and then the thumbnail, both fitted into rect by fitRect.
     * hasSelection shrinks the box by the selection stroke.
     */
    protected void drawThumb(Canvas canvas, ItemInfo info, RectF rect, boolean hasSelection) {
        RectF drawRect = itemRect;
        drawRect.set(rect);

        // get thumbnail image
        boolean hasImage = info.image != null;
        int alpha = paint.getAlpha();
        // The placeholder is drawn only in textMode 0 or 1 and outside transitions, when there is
        // no image yet or the image is still fading in. Its alpha falls as the image alpha rises:
        // image alpha 128 gives (127*48/255)=23, while a missing image uses 48.
        if ((!hasImage || alpha < 255) && transitionRect == null && textMode <= 1) {
            if (hasImage) {
            	alpha = (255 - alpha) * 48 / 255 << 24;
            } else {
                //alpha设为0x30
            	alpha = 0x30 << 24;
            }
            textPaint.setColor(0x808080 | alpha);
            if (hasSelection) {
                drawRect.inset(selectionStroke, selectionStroke);
            }
            fitRect(drawRect, thumbWidth, thumbHeight);
            canvas.drawRect(drawRect, textPaint);
        }
        if (hasImage) {
            int bitmapWidth = info.image.getWidth();
            int bitmapHeight = info.image.getHeight();

            if (hasSelection && textMode != 2) {
                drawRect.inset(selectionStroke, selectionStroke);
            }
            fitRect(drawRect, bitmapWidth, bitmapHeight);

            float dx = drawRect.width() - bitmapWidth;
            float dy = drawRect.height() - bitmapHeight;
            Bitmap bitmap = info.image.getBitmap();
            // Below API 11, a bitmap within 2px of the fitted size is drawn unscaled and centered.
            // Otherwise it is scaled into the fitted rectangle, and when the image exposes no
            // Bitmap its own drawTo does the drawing.
            if (bitmap != null && !hasApi11 && Math.abs(dx) < 2 && Math.abs(dy) < 2) {
                canvas.drawBitmap(bitmap, drawRect.left + dx / 2, drawRect.top + dy / 2, paint);
            } else {
                if (bitmap != null) {
                    srcRect.set(0, 0, bitmapWidth, bitmapHeight);
                    canvas.drawBitmap(bitmap, srcRect, drawRect, paint);
                } else {
                    srcRect.set(0, 0, bitmapWidth, bitmapHeight);
                    info.image.drawTo(canvas, srcRect, drawRect, paint);
                }
            }
        }
    }

    /**
     * Shrinks dst to the largest rectangle with the content's aspect ratio, centered in it, after
     * first reserving room for text: textMode 2 keeps only thumbWidth on the left, and textMode 3
     * gives up textSize plus labelPadding at the bottom. Example: a 200x150 box and 400x200
     * content give scale min(0.5, 0.75) = 0.5, so the result is 200x100 moved down by 25.
     */
    protected void fitRect(RectF dst, int contentWidth, int contentHeight) {
        // adjust dst clipRect according to textMode & textSize
        if (textMode == 2) {
            dst.right = dst.left + thumbWidth;
        } else if (textMode == 3) {
            // reserve space for the label on the bottom
            dst.bottom -= textSize + labelPadding;
        }

        // fit the image into the dst clipRect
        float boxWidth = dst.width(), boxHeight = dst.height();
        float scale = Math.min(boxWidth / contentWidth, boxHeight / contentHeight);
        boxWidth = scale * contentWidth;
        boxHeight = scale * contentHeight;

        // center the dst clipRect
        dst.left += (dst.width() - boxWidth) / 2;
        dst.right = dst.left + boxWidth;

        dst.top += (dst.height() - boxHeight) / 2;
        dst.bottom = dst.top + boxHeight;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        // Remembers the item under the finger so that onTouchUp clicks only when the touch ends on
        // the same item.
        pressedIndex = getItemAt(event.getX(), event.getY());
    }

    @Override
    public void onFlingStart(MotionEvent downEvent, MotionEvent currentEvent, float velocityX, float velocityY) {
        // A fling drops the touch selection by posting selectRunnable instead of leaving the item
        // highlighted while the grid moves.
        if (selectedIndex != -1) {
            post(selectRunnable);
        }
    }

    /**
     * The thumbnail size sets the base cell proportions in updateLayout, so a relayout is
     * requested.
     */
    public void setAdapter(GridAdapter adapter, int thumbWidth, int thumbHeight) {
        this.adapter = adapter;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        requestLayout();
    }
    
    public boolean updateVisibleRange() {
        final int count = getCount();
        float lineFirst, lineLast;
        int lineSize;
        // 计算最后index值，首先取获得pos，计算出所在line
        if (horizontal) {
            float cellWidth = this.cellWidth + gapX;
            int scrollX = getScrollX();
            lineFirst = (scrollX - getPaddingLeft() - gapX) / cellWidth;
            lineLast = (scrollX + getWidth() - gapX) / cellWidth;
            lineSize = rowCount;
        } else {
            float cellHeight = this.cellHeight + gapY;
            int scrollY = getScrollY();
            lineFirst = (scrollY - getPaddingTop() - gapY) / cellHeight;
            lineLast = (scrollY + getHeight() - gapY) / cellHeight;
            lineSize = columnCount;
        }

        // 记录index值，所在line * columncount； ceil(lineLast)
        int firstIndex = Math.max((int) lineFirst * lineSize, 0);
        int lastIndex = Math.min((int) Math.ceil(lineLast) * lineSize, count);
        if (this.firstIndex != firstIndex || this.lastIndex != lastIndex) {
            this.firstIndex = firstIndex;
            this.lastIndex = lastIndex;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills rect with the cell of index in view coordinates (content position minus scroll plus
     * padding). Returns false for an index out of range or before updateLayout has produced
     * non-zero line counts, leaving rect unchanged.
     */
    public boolean getItemRect(int index, RectF rect) {     
        if (index >= 0 && index < getCount() && columnCount > 0 && rowCount > 0) {
            float cellWidth = this.cellWidth + gapX;
            float cellHeight = this.cellHeight + gapY;
            if (horizontal) {
                rect.left = (cellWidth) * (index / rowCount) + gapX;
                rect.top = (cellHeight) * (index % rowCount) + gapY;
            } else {
                rect.left = (cellWidth) * (index % columnCount) + gapX;
                rect.top = (cellHeight) * (index / columnCount) + gapY;
            }
            rect.left += -getScrollX() + getPaddingLeft();
            rect.top += -getScrollY() + getPaddingTop();
            rect.right = rect.left + this.cellWidth;
            rect.bottom = rect.top + this.cellHeight;
            return true;
        }

        return false;

    }

    public int getItemAt(float x, float y) {
    	//根据坐标计算Cell，然后计算在矩阵中元素位置
        long packedCell = getCellPacked(x, y);
        if (packedCell != -1) {
            int i = (horizontal ? rowCount : columnCount) * (int) (packedCell >> 32 & 0x7fffffff) + (int) packedCell;
            return i >= 0 && i < getCount() ? i : -1;
        } else {
            return -1;
        }
	}

    public void cancelScrollEnd() {
    	removeCallbacks(scrollEndRunnable);
	}
    
    /**
     * Selects i, scrolls it into view, and schedules selectRunnable after the pressed-state
     * duration when the selection succeeded.
     */
    public void selectWithDelay(int i) {
        if (selectIndex(i, true) != -1) {
        	postDelayed(selectRunnable, pressDuration);
        }
	}

	/**
	 * Draws the title and the optional subtext (texts[0]) for the current textMode. Subtext is
	 * drawn inside a temporary clip, and textRect is then narrowed so the title, drawn last, is
	 * clipped before the subtext when it is too long.
	 */
	protected void drawLabel(Canvas canvas, ItemInfo info, RectF drawRect, boolean hasSelection) {
        float margin = density * 2.0f;
        int darkColor = 0xa0000000 | (bgColor & 0xffffff);
        int shaderColor = 0xa0000000 | (textColor & 0xffffff);

        String subtext = info.texts[0];

        // Dynamically apply different properties for the TextPaint object.
        // To avoid too much re-allocation of TextPaint/Rect, we use global objects here.
        TextPaint p = textPaint;
        RectF textRect = this.textRect;
        textRect.set(drawRect);
        p.setTextAlign(Paint.Align.LEFT);
        canvas.save();
        // Mode 1 lays a translucent band over the bottom of the thumbnail, with height textSize +
        // 5 margins, plus subTextSize + margin when there is subtext. Example with margin 4,
        // textSize 28 and subTextSize 20: 28 + 24 + 20 = 72px.
        if (textMode == 1) {
            // Calculate the proper text height.
            float f = textSize;
            if (subtext != null) {
                f += subTextSize + margin;
            }
            f += 5 * margin;

            // draw text background mask
            textRect.top = textRect.bottom - f;
            p.setColor(darkColor);
            canvas.drawRect(textRect, p);

            // clip the text
            textRect.inset(margin, 0);
            canvas.clipRect(textRect);

            // draw the text
            textRect.top += 2 * margin;
            if (subtext != null) {
                p.setColor(shaderColor);
                p.setTextSize(subTextSize);
                canvas.drawText(subtext, textRect.left, textRect.top + textSize + 2 * margin + subTextSize, p);
            }
            p.setTextSize(textSize);
        } else if(textMode == 2) {
            // Mode 2 spreads the free height evenly over lineCount + 1 gaps around the title line
            // and the remaining texts[1..]. Text starts right of the thumbnail column, and the
            // extra lines stop at the first null entry.
            final int lineCount = info.texts.length;

            // 计算行间距等参数
            float textHeight = textSize + subTextSize * (lineCount - 1);
            float extraSpace = textRect.height() - textHeight;
            float lineSpace = extraSpace / (lineCount + 1);

            // 从左侧留出间隙
            textRect.left += thumbWidth + 2 * margin;
            textRect.top += lineSpace;
            textRect.inset(margin, 0);
            canvas.clipRect(textRect);
            p.setColor(shaderColor);
            // 处理第一行， 对于内容的过多的区域应该切除
            if (subtext != null) {
                // 字体设置为textSize， 测量title文本
                p.setTextSize(textSize);
                float titleWidth = p.measureText(info.title);
                // 字体设置成subtextSize， 计算subtext所需宽度
                p.setTextSize(subTextSize);
                float subWidth = p.measureText(subtext);
                // 计算subtext需要绘制位置，小于绘制区域右侧位置
                float x = Math.min(textRect.left + titleWidth + margin, textRect.right - subWidth);
                // 绘制subtext
                p.setColor(shaderColor);
                canvas.drawText(subtext, x, textRect.top + textSize, p);
                // 更新绘制区域
                textRect.right -= subWidth + margin;
            } else {
                p.setTextSize(subTextSize);
            }

            // 逐行绘制
            float left = textRect.left;
            float top = textRect.top + textSize + lineSpace + subTextSize;
            for (int i = 1; i < lineCount && info.texts[i] != null; i++) {
                canvas.drawText(info.texts[i], left, top, p);
                top += subTextSize + lineSpace;
            }
            p.setTextSize(textSize);
        } else if (textMode == 3) {
            // find the proper left & top
            textRect.top = textRect.bottom - textSize - labelPadding - margin;
            textRect.inset(margin, margin);
            canvas.clipRect(textRect);
            p.setTextSize(textSize);
            // In mode 3 with square thumbnails, the title, plus any subtext, is centered under the
            // cell. Otherwise newLeft stays 0 and the text keeps the left inset.
            boolean shrinkText = thumbWidth == thumbHeight;
            float titleWidth = p.measureText(info.title);

            if (subtext != null) {
                // draw the subtext right of the title
                p.setTextSize(subTextSize);
                float subWidth = p.measureText(subtext);
                float newLeft = 0;
                if (shrinkText) {
                    newLeft = (textRect.left + textRect.right - (titleWidth + subWidth + margin)) / 2;
                }
                if (textRect.left < newLeft) {
                    textRect.left = newLeft;
                }
                float x = Math.min(textRect.left + titleWidth + margin, textRect.right - subWidth);
                p.setColor(shaderColor);
                canvas.drawText(subtext, x, textRect.top + textSize, p);
                textRect.right -= subWidth + margin;
            } else {
                float newLeft = 0;
                if (shrinkText) {
                    newLeft = (textRect.left + textRect.right - titleWidth) / 2;
                }
                if (textRect.left < newLeft) {
                    textRect.left = newLeft;
                }
            }
            p.setTextSize(textSize);
        }

        // restore the canvas, remove the clip region
        canvas.restore();

        // check if the text is clipped by the container (e.g. too long)
        boolean isClipped = textRect.right < drawRect.right;

        // re-clip for drawing the label text
        if (isClipped) {
            canvas.save();
            canvas.clipRect(textRect);
        }

        // calculate the text color
        boolean isBackup = (info.flags & 2) != 0;
        // Flag 2 draws the title in the dimmed secondary color instead of the main text color.
        p.setColor(isBackup ? shaderColor : textColor);

        // draw label text.
        canvas.drawText(info.title, textRect.left, textRect.top + p.getTextSize(), p);

        // restore the canvas if it's clipped
        if (isClipped) {
            canvas.restore();
        }
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        //根据操作坐标获得主视图中元素位置
        selectIndex(getItemAt(event.getX(), event.getY()), false);
    }

    @Override
    public void onScrollStart(MotionEvent currentEvent, MotionEvent downEvent, float scrollX, float scrollY) {
        //取消选中
        if (selectedIndex != -1) {
            post(selectRunnable);
        }
    }

    /**
     * Gives the on-screen rectangle of an item's fitted thumbnail, using the rotated image size
     * when the adapter supplies an image and thumbWidth by thumbHeight otherwise. The image is
     * released right away because the shared ItemInfo is reused.
     */
    public boolean measureItem(int i, RectF rect) {
        if(getItemRect(i, rect)) {
            int imageWidth = thumbWidth;
            int imageHeight = thumbHeight;
            if(adapter != null) {
                ItemInfo info = itemInfo;
                adapter.getItem(i, info);
                if(info.image != null) {
                    imageWidth = info.image.getRotatedWidth();
                    imageHeight = info.image.getRotatedHeight();
                    info.image.release();
                    info.image = null;
                }
            }
            fitRect(rect, imageWidth, imageHeight);
            return true;
        }
        return false;
    }
        
	
	/**
	 * Derives cell size, items per line and content size. Vertical example with width 1080, gap 4,
	 * thumbnail 200 wide: roundCount(1076/204 = 5.27) = 5 columns, cellWidth (1080 - 24)/5 =
	 * 211.2, and cellHeight scales that by thumbHeight/thumbWidth. Info mode (2) instead uses
	 * cells of up to 400dp wide with height thumbHeight, or fills the whole width when horizontal.
	 */
	protected void updateLayout() {
		float width = getClientWidth(), height = getClientHeight();
		int count = getCount();

        gapX = gapY = Math.round(2 * density * (QuickApp.screenDpi / 320));
		if (horizontal) {
			if (textMode == 2) {
				rowCount = roundCount((height - gapX) / thumbHeight);
				// 每个item最宽400dp
				cellWidth = Math.min(density * 400, width) - gapX;
				cellHeight = (height - gapY * (rowCount + 1)) / rowCount;
			} else {
				int labelHeight = textMode == 3 ? (int) (thumbHeight + (textSize + labelPadding)) : thumbHeight;
                //批量获得rowcount
				rowCount = roundCount((height - gapY) / (labelHeight + gapY));

				// More than 8 lines are kept even, so 9 becomes 8 and 11 becomes 10.
				if (rowCount > 8 && (rowCount & 1) == 1) {
					--rowCount;
				}
				// 垂直gap均分 。。。 宽按照比例来
                //高被分成 rowCount 等分，计算为 cellHeight
				cellHeight = (height - gapY * (rowCount + 1)) / rowCount;
                //label在底部时，高减去字体和label的空间大小。
				cellWidth = (textMode == 3 ? cellHeight - textSize - labelPadding: cellHeight) * thumbWidth / thumbHeight;
			}
			//列数：总数/每列元素数
			columnCount = (rowCount + count - 1) / rowCount;
		} else {
			if (textMode == 2) {
				columnCount = roundCount((width - gapX) / (density * 400));
				cellWidth = (width - gapX * (columnCount + 1)) / columnCount - gapX;
				cellHeight = thumbHeight;
			} else {
				columnCount = roundCount((width - gapX) / (gapX + thumbWidth));
				if (columnCount > 8 && (columnCount & 1) == 1) {
					--columnCount;
				}
				// 水平gap均分，缩放宽度为thumbwidth，高度为thumb*X宽的比例
                //用总wideth算出共占多少个thumbwidth，再按照比例算出相应高度
				cellWidth = (width - gapX * (columnCount + 1)) / columnCount;
				cellHeight = cellWidth * thumbHeight / thumbWidth;
				if(textMode == 3) {
                    //底部label的高度为textsize+labelpadding
					cellHeight += textSize + labelPadding;
				}
			}
			// This is ceil(count / columnCount), so an empty adapter gives 0 rows and getItemRect
			// rejects every index until items arrive.
			rowCount = (columnCount + count - 1) / columnCount;
		}

		// The content is never smaller than the client area, so an almost empty grid still has the
		// full view as its scroll range.
		contentWidth = Math.round(Math.max((cellWidth + gapX) * columnCount + gapX, width));
		contentHeight = Math.round(Math.max((cellHeight + gapY) * rowCount + gapY, height));
	}

	@Override
	public void onScrollStep(float dx, float dy) {
        // The step is counted in cells along the scroll axis only; the other axis passes through
        // unscaled.
        if(horizontal) {
            dx *= cellWidth;
        } else {
            dy *= cellHeight;
        }
        startScroll((int) dx, (int) dy, getScrollX(), getScrollY(), scrollStepDuration, scrollStepDuration, false);
	}
	
	/**
	 * Scrolls only when the item is entirely outside the visible area, adding one extra stride so
	 * it ends up just inside the edge. Example: visible bottom 800, item top 850, stride 102 gives
	 * an offset of 152, and the item's bottom moves from 950 to 798.
	 */
	public void scrollToItem(int i) {
		// 获得i对应的元素的矩形区域大小
		RectF rect = scratchRect;
		if (!getItemRect(i, rect)) {
			return;
		}

		float offset = 0;
		if (horizontal) {
			int viewWidth = getClientWidth();
			int paddingLeft = getPaddingLeft();
			int visibleRight = viewWidth + paddingLeft;
			float cellWidth = rect.width() + gapX;
			if (rect.left >= visibleRight) {
				offset = rect.left - visibleRight + cellWidth;
			} else if (rect.right <= paddingLeft) {
				offset = rect.right - paddingLeft - cellWidth;
			}

			if (offset != 0) {
				scrollBy(Math.round(offset), 0);
			}
		} else {
            //获得view的可视高度
			int viewHeight = getClientHeight();
			int paddingTop = getPaddingTop();
			int visibleBottom = viewHeight + paddingTop;
			float cellHeight = rect.height() + gapY;
            //根据rect所在位置，选择rect上下边缘其中之一作为offset计算标准。
            if (rect.top >= visibleBottom) {
				offset = rect.top - visibleBottom + cellHeight;
			} else if (rect.bottom <= paddingTop) {
				offset = rect.bottom - paddingTop - cellHeight;
			}
			if (offset != 0) {
				scrollBy(0, Math.round(offset));
			}
		}
	}

	@Override
	public void onTouchUp(MotionEvent event) {
        int index = getItemAt(event.getX(), event.getY());
        int selection;
        // A release on a different item than the press clears the selection, so a slide-off does
        // not click.
        if (index != pressedIndex) {
            selection = -1;
        } else {
            selection = index;
        }
        selectIndex(selection, false);
        pressedIndex = -1;
        // A click fires only for a selected item while the view is shown; the click listener then
        // acts on selectedIndex.
        if (selectedIndex != -1 && isShown()) {
        	performClick();
        }
	}
	
	@Override
	protected int computeHorizontalScrollRange() {
		return contentWidth;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return contentHeight;
	}

	@Override
	public String getCurrentText() {
		// Starts at the first visible item and moves one line ahead when that item's line lies
		// wholly above or left of the padding, so the text comes from the first line actually on
		// screen.
		int i = firstIndex;
		RectF rectf = scratchRect;
		if (getItemRect(i, rectf)) {
			if (horizontal && rectf.right <= getPaddingLeft()) {
				i += rowCount;
			}
			if (!horizontal && rectf.bottom <= getPaddingTop()) {
				i += columnCount;
			}
		}    
		if (adapter != null && i >= 0 && i < adapter.getCount()) {
			return adapter.getText(i);
		}

		return null;
	}

	@Override
	public void onLongTap(MotionEvent event) {
		if (selectedIndex != -1 && isShown()) {
        	performLongClick();
        }		
	}
	
	/**
	 * Redraws one cell and returns true only when the index is in the visible range and has a
	 * rectangle. Items off screen are skipped because the next scroll repaints them.
	 */
	public boolean invalidateItem(int index) {
		// 如果index值没在当前显示页，则返回false
		if(index >= firstIndex && index < lastIndex) {
			RectF rect = scratchRect;
			// 获得需要刷新的index矩形，然后转换为内容坐标
			if(getItemRect(index, rect)) {
				rect.offset(getScrollX(), getScrollY());
				invalidate((int) rect.left, (int) rect.top, Math.round(rect.right), Math.round(rect.bottom));
				return true;
			}
		}
		return false;
	}

    public final int getCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public float getDefaultTextSize() {
        return defaultTextSize;
    }

	public final int getFirstVisible() {
		return Math.max(firstIndex, 0);
	}

	public final int getLastVisible() {
		return Math.min(lastIndex, getCount());
	}

    public float getScrollPos() {
        return horizontal ? getScrollPosX() : getScrollPosY();
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

    public float getSubTextSize() {
        return subTextSize;
    }

	public final int getVisibleCount() {
		return lastIndex - firstIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean needInvalidate = transitionRect != null;
		Animation anim = getAnimation();
		
		boolean clipped = false;
		// A ClipAnimation limits drawing to its current clip and forces another frame while it
		// runs.
		if(anim instanceof ClipAnimation) {
			ClipAnimation clipAnim = (ClipAnimation) anim;
			RectF rect = animRect;
			rect.set(0, 0, getWidth(), getHeight());
			clipped = clipAnim.computeClip(rect, rect);
			if(clipped) {
                needInvalidate = true;
				rect.offset(getScrollX(), getScrollY());
				canvas.save();
				//只在动画区域内绘制
				canvas.clipRect(rect, Region.Op.INTERSECT);
			}
		}

		int count = getCount();
		// With no items, only the empty message is drawn, line by line using emptyLayout's line
		// breaks, with a fixed 20dp line height and the block centered vertically.
		if(count == 0) {
            if(emptyText != null && emptyLayout != null) {
                // draw empty text
                float width = getClientWidth(), height = 20 * density;
                float y;
                int lineCount;
                TextPaint p = textPaint;

                p.setTextAlign(Paint.Align.CENTER);
                p.setTextSize(18 * density);
                p.setColor(textColor);

                String text = emptyText;
                int start = 0;
                lineCount = emptyLayout.getLineCount();
                float x = width/2 + getPaddingLeft();
                y = (getClientHeight() - lineCount * height) / 2 + density + getPaddingTop();
                for (int i = 0; i < lineCount; i++) {
                    int lineEnd = emptyLayout.getLineEnd(i);
                    canvas.drawText(text, start, lineEnd, x, y - p.descent(),
                            p);
                    start = lineEnd;
                    y += height;
                }
            }
		} else {
            Rect clipBounds = this.clipBounds;
            canvas.getClipBounds(clipBounds);

            int leftPadding = getPaddingLeft() + gapX;
            int topPadding = getPaddingTop() + gapY;
            int firstIndex = Math.max(this.firstIndex, 0);
            int lastIndex = Math.min(this.lastIndex, count);
            int orderTotal = horizontal ? rowCount : columnCount;
            // The line holding the first visible item; with 4 columns, firstIndex 14 starts
            // drawing at row 3.
            int orderIndex = firstIndex / orderTotal; //计算开始的排序值，这里还不是矩阵内的数据
            float cellWidth = this.cellWidth + gapX; //每一个单位的宽度
            float cellHeight = this.cellHeight + gapY; // 每一个单位的高度

            RectF rect = scratchRect;

            // 横向分页布局和竖向布局的区别    保证布局结果是一个矩形，元素根据各种条件尽量平均分配，常见位置为顶部和左侧
            if(horizontal) { // 横向
                // 根据firstIndex计算开始绘制的起始x，y
                rect.left = orderIndex * cellWidth + leftPadding;
                rect.top = topPadding;
            } else {
                // 根据firstIndex计算开始绘制的起始x，y
                rect.left = leftPadding;
                rect.top = orderIndex * cellHeight + topPadding;
            }

            // Bitmap filtering is turned off while scrolling or during a transition and on
            // otherwise.
            paint.setFilterBitmap(transitionRect == null && !isScrolling());

            // 从firstIndex开始绘制
            for(int i = firstIndex; i < lastIndex; i++) {
                rect.right = rect.left + this.cellWidth;
                rect.bottom = rect.top + this.cellHeight;
                //判断是否在可视区
                if(rect.intersects(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom)) {
                    //真的执行绘制
                    drawItem(canvas, i, rect);
                    needInvalidate |= paint.getAlpha() < 255;
                }

                if(horizontal) {
                    // 如果水平布局，一列次绘制（一格一格下移）
                    rect.top += cellHeight;
                } else {
                    // 如果竖直布局，一行次绘制（一格一格右移）
                    rect.left += cellWidth;
                }

                // After every orderTotal items the position wraps to the start of the next line.
                if((i + 1) % orderTotal == 0) {
                    // 如果需要换列
                    if(horizontal) {
                        rect.top = topPadding;
                        rect.left += cellWidth;
                    } else {
                        rect.left = leftPadding;
                        rect.top += cellHeight;
                    }
                }
            }
        }

        if(clipped) {
        	canvas.restore();
        }
        
        // Transitions, clip animations and unfinished fades keep requesting frames until they end.
        if(needInvalidate) {
			invalidate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int childCount = getCount();
		// Steps in index space: vertical layout moves ±1 for left and right and ±columnCount for
		// up and down, while horizontal layout moves ±rowCount for left and right and ±1 for up
		// and down.
		int deltaX = horizontal ? rowCount : 1; 
		int deltaY = horizontal ? 1 : columnCount;

		int index = selectedIndex;
		if (index == -1) {
			RectF rect;
			switch(keyCode) {
			
			default: return super.onKeyDown(keyCode, event);

			// select the first view currently visible
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// With no selection, the first arrow press selects the first visible item, one
				// line further when its cell starts beyond the negative padding, clamped to the
				// last item.
				index = firstIndex;
				rect = scratchRect;
				if (horizontal) {
					if (getItemRect(index, rect) && rect.left < -getPaddingLeft()) {
						index += rowCount;
					}
				} else {
					if (getItemRect(index, rect) && rect.top < -getPaddingTop()) {
						index += columnCount;
					}
				}
				index = Math.min(childCount - 1, index);
				break;
			}
		} else {
			switch (keyCode) {

			default: return super.onKeyDown(keyCode, event);

			// select previous view (move left/up)
			case KeyEvent.KEYCODE_DPAD_UP:
				index -= deltaY;
				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				index += deltaY;
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				index -= deltaX;
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				index += deltaX;
				break;

			// Center press arms the long-press task only on the first key-down of a repeat;
			// onKeyUp cancels it. The unchanged index then reselects the same item and consumes
			// the key.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (event.getRepeatCount() == 0) {
					postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
				}
				break;
			}
		}

		// A move that leaves the item range is passed to the superclass instead of being clamped.
		if(index >= 0 && index < childCount) {
			selectIndex(index, true);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// select the item on DPAD_CENTER key up
		switch(keyCode) {
		// Center release cancels the pending long press and clicks, whether or not an item is
		// selected.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			invalidate();
			removeCallbacks(longPressRunnable);
			performClick();
			return true;
		
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (right - left > 0 && bottom - top > 0) {
            // The old scroll range and visible end are captured before updateLayout changes the
            // geometry.
            int scrollRange = horizontal ? getScrollRangeX() : getScrollRangeY();
			int lastVisible = lastIndex;
			float pos = scrollPos;

			updateLayout();

			int count = getCount();
			// When the item count changed since the last layout, the saved position is rescaled by
			// old range / new range. Example: position 500 with the range going from 1000 to 2000
			// becomes 250. The first layout (lastItemCount 0) keeps the position.
			if(lastItemCount != 0 && lastItemCount != count) {
                int curScrollRange = horizontal ? getScrollRangeX() : getScrollRangeY();
                if(curScrollRange > 0) {
                    pos = (float) pos * scrollRange / curScrollRange;
                }
			}
			lastItemCount = count;
            setScrollPos(pos);

			if (updateVisibleRange()) {
                // After a relayout, scrollDelta reports how far the visible end moved, in items.
                scrollDelta = lastIndex - lastVisible;
			}

            notifyVisibleRange(firstIndex, lastIndex, true);

            if (hasApi16) {
                // Fade counters are recreated on every layout because their length must match the
                // item count.
                fadeAlphas = count > 0 ? new short[count] : null;
            } else {
                fadeAlphas = null;
            }
            scrollBar.layoutThumb(true);
			invalidate();
		}

		// The empty message is rewrapped only when the bounds changed, because its width follows
		// the client width.
		if (changed) {
			updateEmptyLayout();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

        scrollPos = getScrollPos();

		if (updateVisibleRange()) {
            // The adapter receives the signed pixel movement along the scroll axis, but only when
            // the visible range actually changed.
            scrollDelta = horizontal ? l - oldl : t - oldt;
            notifyVisibleRange(firstIndex, lastIndex, true);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(w > 0 && h > 0) {
			// A zoom stored by startZoomAnimation while the view had no size is started once a
			// real size arrives.
			if(transitionRect != null && animProgress == 0) {
                startZoomAnimation(zoomingIn, animationDuration, transitionRect);
			}
		}
	}

    public void setEmptyText(String text) {
    	this.emptyText = text;
    	updateEmptyLayout();

        // With no items, scrolling is reset so the empty message is drawn from the origin.
        if (getCount() == 0) {
            scrollTo(0, 0);
            scrollPos = 0;
            requestLayout();
        }
    }

    public void setHorizontal(boolean b) {
    	// Any running fling is stopped even when the orientation does not change.
    	if(!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
        if (horizontal != b) {
            horizontal = b;
            requestLayout();
        }
	}

	public void setMultiSelect(boolean b) {
		multiSelect = b;
		invalidate();
	}

	public void setScrollPos(float pos) {
		scrollPos = pos;
        if(horizontal) {
            setScrollPosX(pos);
        } else {
            setScrollPosY(pos);
        }
	}

	public void setTextMode(int textMode) {
		this.textMode = textMode;
        // Mode 1 uses the smaller subtext size for titles, and mode 2 adds 2dp to the default
        // size.
        if(textMode == 1) {
            textSize = subTextSize;
        } else {
            textSize = defaultTextSize + (textMode == 2 ? 2.0f * density : 0);
        }
		requestLayout();
	}
}
