/*
 * Builds a detail panel entirely in code. A header holds a thumbnail and a name. A scrolling body
 * shows path, modified time, dimensions, size, a collapsible description, a two-image history
 * strip, and an activity grid that waits behind a spinner. Below it sits a bar of share, main and
 * delete buttons. A full-size gallery lies over everything and opens when an image is picked in
 * the strip or the thumbnail gallery. Callers fill the panel through its setters after
 * construction, button and grid taps reach only the listeners they install, and the helper
 * listener classes in this package work on its non-private fields.
 */
package com.jalmebex.PicFolder.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalmebex.PicFolder.gallery2.ExpandedGridView;
import com.jalmebex.PicFolder.gallery2.ThumbGallery;
import com.jalmebex.PicFolder.ui.TaskAdapter;
import com.jalmebex.PicFolder.ui.support.AppUtils;
import com.jalmebex.PicFolder.ui.support.BitmapDrawables;
import com.jalmebex.PicFolder.ui.support.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends RelativeLayout so two children can share the whole area: rootLayout holds the normal
 * content, and overlayGallery, added after it, is drawn on top when visible. The panel itself
 * listens to button clicks, to grid item clicks and to selections in the history strip.
 */
public class InfoPanel extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, StripListener {
    /**
     * The fields without private (descriptionView, overlayGallery, expandButton, thumbGallery,
     * collapsed and context) are read and written by the listener classes in this package, so
     * renaming them or making them private breaks those listeners.
     */
    TextView descriptionView;
    ThumbGallery overlayGallery;
    private ExpandedGridView gridView;
    private LinearLayout rootLayout;
    private ImageView thumbnail;
    private ImageView iconView;
    ImageView expandButton;
    private TextView nameView;
    private TextView pathView;
    private TextView modifiedView;
    private TextView dimensionView;
    private TextView sizeView;
    ThumbGallery thumbGallery;
    private BitmapStrip historyStrip;
    private FrameLayout loadingContainer;
    private TextView buttonLabel;
    private TaskAdapter adapter;
    /**
     * Receives every button click passed on by onClick; while it is null the buttons do nothing.
     */
    private OnClickListener externalClickListener;
    /**
     * True while the description is limited to five lines; ToggleDescriptionListener flips it and
     * must keep it matched to the max lines set on descriptionView.
     */
    boolean collapsed;
    private OnClickListener toggleListener;
    /**
     * Receives activity grid item clicks passed on by onItemClick; null until
     * setExternalItemClickListener is called.
     */
    private AdapterView.OnItemClickListener externalItemClickListener;
    protected Context context;

    /**
     * Builds the tree top to bottom inside rootLayout: header, separator, scrolling content,
     * separator and button bar, then adds the overlay gallery over rootLayout. Any exception ends
     * construction silently, so fields not yet created at that point stay null.
     */
    public InfoPanel(Context context) {
        super(context);
        this.collapsed = true;
        this.toggleListener = new ToggleDescriptionListener(this);
        this.externalItemClickListener = null;
        this.context = context;
        try {
            this.rootLayout = new LinearLayout(context);
            this.rootLayout.setId(0);
            this.rootLayout.setOrientation(1);
            this.rootLayout.setBackgroundColor(-1);
            addView(this.rootLayout, new LayoutParams(-1, -1));
            Color.parseColor(Constants.THEME_COLOR);
            LinearLayout headerLayout = new LinearLayout(context);
            headerLayout.setOrientation(0);
            headerLayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-13514802, -13514802, -13514802}));
            this.rootLayout.addView(headerLayout, -1, -2);
            LinearLayout sep = new LinearLayout(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 1);
            lp.gravity = 16;
            sep.setBackgroundColor(-4604739);
            this.rootLayout.addView(sep, lp);
            this.thumbnail = new ImageView(context);
            this.thumbnail.setImageResource(android.R.drawable.sym_def_app_icon);
            lp = new LinearLayout.LayoutParams(-2, -2);
            lp.gravity = 16;
            lp.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 3), AppUtils.dpToPx(context, 5));
            headerLayout.addView(this.thumbnail, lp);
            this.nameView = new TextView(context);
            this.nameView.setText("");
            this.nameView.setTextSize(18.0f);
            this.nameView.setTextColor(-16777216);
            this.nameView.setPadding(15, 5, 5, 5);
            headerLayout.addView(this.nameView);
            ScrollView scrollView = new ScrollView(context);
            // Height WRAP_CONTENT with weight 1 lets the scroll view take all the height left
            // after the header and the button bar, so those two stay in place while the details
            // scroll.
            this.rootLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, -2, 1.0f));
            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(1);
            contentLayout.setPadding(AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 6));
            scrollView.addView(contentLayout, new LinearLayout.LayoutParams(-1, -2));
            LinearLayout headerInfoLayout = new LinearLayout(context);
            contentLayout.addView(headerInfoLayout, new LinearLayout.LayoutParams(-1, -2));
            LinearLayout infoLayout = new LinearLayout(context);
            infoLayout.setOrientation(1);
            headerInfoLayout.addView(infoLayout, new LinearLayout.LayoutParams(-1, -2));
            // Only the second and third rows get cells: path beside modified time, then dimensions
            // beside size; the first row is left without cells.
            TableLayout infoTable = new TableLayout(context);
            TableRow imageRow = new TableRow(context);
            TableRow cameraRow = new TableRow(context);
            TableRow dimRow = new TableRow(context);
            infoTable.addView(imageRow);
            infoTable.addView(cameraRow);
            infoTable.addView(dimRow);
            infoLayout.addView(infoTable);
            this.pathView = new TextView(context);
            // Each fact view starts with only its label and a full-width colon; the matching
            // setter later replaces the whole text with label, colon, a space and the value.
            this.pathView.setText(new StringBuilder(String.valueOf(Constants.PATH_LABEL)).append("：").toString());
            this.pathView.setTextSize(15.0f);
            this.pathView.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
            this.pathView.setTextColor(-9144456);
            // A single line with an ellipsis at the end keeps a long path from making the row
            // taller; the end of the text is cut, not the start.
            this.pathView.setSingleLine();
            this.pathView.setEllipsize(TextUtils.TruncateAt.END);
            cameraRow.addView(this.pathView);
            this.modifiedView = new TextView(context);
            this.modifiedView.setText(new StringBuilder(String.valueOf(Constants.MODIFIED_LABEL)).append("：").toString());
            this.modifiedView.setTextSize(15.0f);
            this.modifiedView.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
            this.modifiedView.setTextColor(-9144456);
            this.modifiedView.setSingleLine();
            this.modifiedView.setEllipsize(TextUtils.TruncateAt.END);
            cameraRow.addView(this.modifiedView);
            this.dimensionView = new TextView(context);
            this.dimensionView.setText(new StringBuilder(String.valueOf(Constants.DIMENSION_LABEL)).append("：").toString());
            this.dimensionView.setTextSize(15.0f);
            this.dimensionView.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
            this.dimensionView.setTextColor(-9144456);
            this.dimensionView.setSingleLine();
            this.dimensionView.setEllipsize(TextUtils.TruncateAt.END);
            dimRow.addView(this.dimensionView);
            this.sizeView = new TextView(context);
            this.sizeView.setText(new StringBuilder(String.valueOf(Constants.SIZE_LABEL)).append("：").toString());
            this.sizeView.setTextSize(15.0f);
            this.sizeView.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
            this.sizeView.setTextColor(-9144456);
            this.sizeView.setSingleLine();
            this.sizeView.setEllipsize(TextUtils.TruncateAt.END);
            dimRow.addView(this.sizeView);
            LinearLayout descLayout = new LinearLayout(context);
            descLayout.setOrientation(1);
            contentLayout.addView(descLayout, new LinearLayout.LayoutParams(-1, -2));
            LinearLayout subLayout = new LinearLayout(context);
            lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = lp.bottomMargin = AppUtils.dpToPx(context, 2);
            descLayout.addView(subLayout, lp);
            TextView sub = new TextView(context);
            sub.setText(new StringBuilder(String.valueOf(Constants.DESCRIPTION_LABEL)).append(" ").toString());
            sub.setTextColor(-9144456);
            sub.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
            subLayout.addView(sub);
            sep = new LinearLayout(context);
            lp = new LinearLayout.LayoutParams(-1, 1);
            lp.gravity = 16;
            lp.leftMargin = lp.rightMargin = AppUtils.dpToPx(context, 8);
            sep.setBackgroundColor(-4604739);
            subLayout.addView(sep, lp);
            this.descriptionView = new TextView(context);
            // Five lines is the collapsed limit, matching collapsed starting true;
            // ToggleDescriptionListener switches between this and Integer.MAX_VALUE.
            this.descriptionView.setMaxLines(5);
            this.descriptionView.setText("");
            this.descriptionView.setTextSize(16.0f);
            this.descriptionView.setTextColor(-16777216);
            this.descriptionView.setPadding(AppUtils.dpToPx(context, 10), 0, AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5));
            this.descriptionView.setLineSpacing((float) AppUtils.dpToPx(context, 5), 1.0f);
            descLayout.addView(this.descriptionView);
            this.expandButton = new ImageView(context);
            this.expandButton.setImageDrawable(BitmapDrawables.getDrawable(context, 1));
            lp = new LinearLayout.LayoutParams(-2, -2);
            lp.rightMargin = AppUtils.dpToPx(context, 10);
            lp.gravity = 5;
            descLayout.addView(this.expandButton, lp);
            // One listener instance serves both the button and the text, so a tap on either flips
            // the same collapsed state.
            this.expandButton.setOnClickListener(this.toggleListener);
            this.descriptionView.setOnClickListener(this.toggleListener);
            LinearLayout photoLayout = new LinearLayout(context);
            contentLayout.addView(photoLayout, new LinearLayout.LayoutParams(-1, -2));
            this.thumbGallery = new ThumbGallery(context);
            this.thumbGallery.setBackgroundColor(Color.rgb(236, 236, 236));
            this.thumbGallery.setUnselectedAlpha(1.1f);
            this.thumbGallery.setPadding(0, 20, 0, 40);
            this.thumbGallery.setSpacing(10);
            this.thumbGallery.setFadingEdgeLength(0);
            Bitmap dot = BitmapDrawables.getBitmap(context, 11);
            Bitmap flower = BitmapDrawables.getBitmap(context, 12);
            // Both marker bitmaps are given density 240 so they scale alike; on a 320 dpi screen
            // Bitmap.getScaledWidth gives 4/3 of their pixel width. The thumbnail gallery receives
            // them only when both loaded.
            if (dot != null) {
                dot.setDensity(240);
            }
            if (flower != null) {
                flower.setDensity(240);
            }
            if (dot != null && flower != null) {
                this.thumbGallery.setDotBitmaps(dot, flower);
            }
            new LinearLayout.LayoutParams(-1, -2).topMargin = AppUtils.dpToPx(context, 10);
            this.historyStrip = new BitmapStrip(this.context);
            lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = AppUtils.dpToPx(this.context, 4);
            photoLayout.addView(this.historyStrip, lp);
            // Strip selections arrive in onSelect, which opens the overlay at the chosen index.
            this.historyStrip.setListener(this);
            sep = new LinearLayout(context);
            lp = new LinearLayout.LayoutParams(-1, 1);
            lp.gravity = 16;
            lp.topMargin = AppUtils.dpToPx(context, 10);
            sep.setBackgroundColor(-4604739);
            contentLayout.addView(sep, lp);
            LinearLayout bottomLayout = new LinearLayout(context);
            bottomLayout.setOrientation(1);
            contentLayout.addView(bottomLayout, new LinearLayout.LayoutParams(-1, -2));
            FrameLayout gridHeaderLayout = new FrameLayout(context);
            lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = lp.bottomMargin = AppUtils.dpToPx(context, 2);
            bottomLayout.addView(gridHeaderLayout, lp);
            TextView activityLabel = new TextView(context);
            activityLabel.setText(new StringBuilder(String.valueOf(Constants.ACTIVITY_LABEL)).append("：").toString());
            activityLabel.setTextColor(-16777216);
            activityLabel.setTextSize(16.0f);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-2, -2);
            flp.gravity = 19;
            gridHeaderLayout.addView(activityLabel, flp);
            ImageView clipButton = new ImageView(context);
            StateListDrawable clipDrawable = new StateListDrawable();
            // StateListDrawable picks the first added state set that matches the view's current
            // states, so the image added first wins whenever both sets match. Swapping the two
            // addState calls changes which image shows. The same order is used for every button
            // below.
            clipDrawable.addState(new int[]{16842919}, BitmapDrawables.getDrawable(context, 7));
            clipDrawable.addState(new int[]{16842910}, BitmapDrawables.getDrawable(context, 6));
            clipButton.setBackgroundDrawable(clipDrawable);
            flp = new FrameLayout.LayoutParams(-2, -2);
            flp.gravity = 21;
            flp.rightMargin = AppUtils.dpToPx(context, 8);
            // The Integer tag is how the external click listener tells the buttons apart: 1 main,
            // 2 share, 3 delete, 4 this one.
            clipButton.setTag(Integer.valueOf(4));
            clipButton.setOnClickListener(this);
            gridHeaderLayout.addView(clipButton, flp);
            sep = new LinearLayout(context);
            lp = new LinearLayout.LayoutParams(-1, 1);
            lp.gravity = 16;
            sep.setBackgroundColor(-4604739);
            bottomLayout.addView(sep, lp);
            FrameLayout gridContainer = new FrameLayout(context);
            bottomLayout.addView(gridContainer, new LinearLayout.LayoutParams(-1, -2));
            // The grid starts hidden, with the spinner in loadingContainer shown in its place;
            // setItems or showGrid swap them, and showLoading swaps them back.
            this.gridView = new ExpandedGridView(context);
            FrameLayout.LayoutParams gp = new FrameLayout.LayoutParams(-1, -1, 1);
            gp.gravity = 16;
            this.gridView.setNumColumns(2);
            this.gridView.setVerticalSpacing(0);
            this.gridView.setHorizontalSpacing(-1);
            this.gridView.setOnItemClickListener(this);
            this.gridView.setVisibility(View.GONE);
            gridContainer.addView(this.gridView, gp);
            this.loadingContainer = new FrameLayout(context);
            gridContainer.addView(this.loadingContainer, new LinearLayout.LayoutParams(-1, -2));
            ProgressBar progressBar = new ProgressBar(context);
            flp = new FrameLayout.LayoutParams(-2, -2);
            flp.gravity = 17;
            this.loadingContainer.addView(progressBar, flp);
            this.loadingContainer.setVisibility(View.VISIBLE);
            sep = new LinearLayout(context);
            lp = new LinearLayout.LayoutParams(-1, 1);
            lp.gravity = 16;
            sep.setBackgroundColor(-4604739);
            this.rootLayout.addView(sep, lp);
            FrameLayout bottomButtonLayout = new FrameLayout(context);
            lp = new LinearLayout.LayoutParams(-1, -2);
            lp.gravity = 80;
            this.rootLayout.addView(bottomButtonLayout, lp);
            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(1);
            LinearLayout buttonRow = new LinearLayout(context);
            buttonLayout.addView(buttonRow);
            flp = new FrameLayout.LayoutParams(-1, -2);
            flp.gravity = 17;
            bottomButtonLayout.addView(buttonLayout, flp);
            bottomButtonLayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-4144960, -4144960, -4144960}));
            lp = new LinearLayout.LayoutParams(-2, -2);
            lp.gravity = 17;
            lp.setMargins(AppUtils.dpToPx(this.context, 5), AppUtils.dpToPx(this.context, 5), AppUtils.dpToPx(this.context, 0), AppUtils.dpToPx(this.context, 5));
            Button shareButton = new Button(context);
            StateListDrawable shareDrawable = new StateListDrawable();
            shareDrawable.addState(new int[]{16842919}, BitmapDrawables.getDrawable(context, 15));
            shareDrawable.addState(new int[]{16842910}, BitmapDrawables.getDrawable(context, 14));
            shareButton.setBackgroundDrawable(shareDrawable);
            buttonRow.addView(shareButton, lp);
            shareButton.setTag(Integer.valueOf(2));
            shareButton.setOnClickListener(this);
            // A LinearLayout acts as the main button so it can hold both an icon and a label.
            // Weight 1, with share added to its left and delete to its right, gives it all the
            // width left in the row.
            LinearLayout mainButtonLayout = new LinearLayout(context);
            mainButtonLayout.setGravity(17);
            StateListDrawable mainButtonDrawable = new StateListDrawable();
            NinePatchDrawable pressedDrawable = BitmapDrawables.getNinePatch(context, 3);
            NinePatchDrawable enabledDrawable = BitmapDrawables.getNinePatch(context, 2);
            // Each nine-patch state is added only if it loaded, so a missing image leaves that
            // state with no background instead of passing null to addState.
            if (pressedDrawable != null) {
                mainButtonDrawable.addState(new int[]{16842919}, pressedDrawable);
            }
            if (enabledDrawable != null) {
                mainButtonDrawable.addState(new int[]{16842910}, enabledDrawable);
            }
            mainButtonLayout.setBackgroundDrawable(mainButtonDrawable);
            mainButtonLayout.setTag(Integer.valueOf(1));
            mainButtonLayout.setOnClickListener(this);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -1);
            buttonParams.setMargins(AppUtils.dpToPx(this.context, 5), AppUtils.dpToPx(this.context, 5), AppUtils.dpToPx(this.context, 0), AppUtils.dpToPx(this.context, 5));
            buttonParams.weight = 1.0f;
            buttonParams.gravity = 17;
            buttonRow.addView(mainButtonLayout, buttonParams);
            this.iconView = new ImageView(context);
            this.iconView.setBackgroundDrawable(BitmapDrawables.getDrawable(context, 4));
            lp = new LinearLayout.LayoutParams(-2, -2);
            lp.rightMargin = AppUtils.dpToPx(this.context, 5);
            mainButtonLayout.addView(this.iconView, lp);
            this.buttonLabel = new TextView(context);
            this.buttonLabel.setText(Constants.BUTTON_TEXT);
            this.buttonLabel.setTextColor(-1);
            this.buttonLabel.setTextSize(20.0f);
            mainButtonLayout.addView(this.buttonLabel, -2, -2);
            lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMargins(AppUtils.dpToPx(this.context, 5), AppUtils.dpToPx(this.context, 5), AppUtils.dpToPx(this.context, 5), AppUtils.dpToPx(this.context, 5));
            lp.gravity = 17;
            Button deleteButton = new Button(context);
            StateListDrawable deleteDrawable = new StateListDrawable();
            deleteDrawable.addState(new int[]{16842919}, BitmapDrawables.getDrawable(context, 9));
            deleteDrawable.addState(new int[]{16842910}, BitmapDrawables.getDrawable(context, 8));
            deleteButton.setBackgroundDrawable(deleteDrawable);
            deleteButton.setTag(Integer.valueOf(3));
            buttonRow.addView(deleteButton, lp);
            deleteButton.setOnClickListener(this);
            // The overlay spans the whole panel and, added after rootLayout, sits above it. It
            // stays GONE until ShowOverlayClickListener or onSelect shows it, and
            // HideOverlayClickListener or hideOverlay hides it again.
            this.overlayGallery = new ThumbGallery(context, -1);
            this.overlayGallery.setSpacing(10);
            this.overlayGallery.setUnselectedAlpha(1.1f);
            this.overlayGallery.setBackgroundColor(-805306368);
            this.overlayGallery.setPadding(0, 10, 0, 20);
            this.overlayGallery.setDotBitmaps(dot, flower);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(-1, -1);
            rp.addRule(10, 0);
            rp.addRule(12, 0);
            addView(this.overlayGallery, rp);
            this.overlayGallery.setVisibility(View.GONE);
            this.overlayGallery.setFadingEdgeLength(0);
            // A tap on the overlay closes it and moves the thumbnail gallery to the tapped image;
            // a tap on the thumbnail gallery opens the overlay at that index.
            this.overlayGallery.setOnItemClickListener(new HideOverlayClickListener(this));
            this.thumbGallery.setOnItemClickListener(new ShowOverlayClickListener(this));
        } catch (Exception e) {
        }
    }

    /**
     * Formats a size whose unit the suffixes take as K. Above 1024 it divides by 1024 and
     * truncates, not rounds, to two decimals: 3000 gives 2.9296875, then 292, then "2.92M".
     * Otherwise it rounds up to a whole number, so 700 gives "700K" and exactly 1024 still gives
     * "1024K".
     */
    private String formatSize(float size) {
        if (size > 1024.0f) {
            return new StringBuilder(String.valueOf(((float) ((int) (size / 1024.0f * 100.0f))) / 100.0f)).append("M").toString();
        }
        return new StringBuilder(String.valueOf((int) Math.ceil((double) size))).append("K").toString();
    }

    /**
     * "window" is the WINDOW_SERVICE name; the manager is used only to read display metrics for
     * bitmap density.
     */
    private WindowManager getWindowManager() {
        return (WindowManager) this.context.getSystemService("window");
    }

    /**
     * Rewrites the size row as label, colon, space and formatSize's text. The int is widened to
     * float, so the ceil branch leaves whole values unchanged.
     */
    public void setSize(int size) {
        this.sizeView.setText(new StringBuilder(String.valueOf(Constants.SIZE_LABEL)).append("： ").append(formatSize((float) size)).toString());
    }

    /**
     * Keeps the previous thumbnail when BitmapDrawables returns null for the bitmap.
     */
    public void setThumbnail(Bitmap bm) {
        Drawable drawable = BitmapDrawables.toDrawable(getContext(), bm);
        if (drawable != null) {
            this.thumbnail.setImageDrawable(drawable);
        }
    }

    /**
     * Sets the bitmap's density to the screen dpi divided by 0.8, so its density-scaled size is
     * 0.8 of its pixel size. On a 240 dpi screen the density becomes 300, and a 400-pixel-wide
     * bitmap scales to 320. The caller's bitmap itself is changed, and a null bitmap throws
     * NullPointerException here.
     */
    public void showBitmap(Bitmap bitmap, int i) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        bitmap.setDensity((int) (((float) metrics.densityDpi) / 0.8f));
        // Only indices 0 and 1 go to the history strip, matching the two items setBitmaps gives
        // it; every index goes to the overlay.
        if (i < 2) {
            this.historyStrip.setThumbnail(bitmap, i);
        }
        this.overlayGallery.setItemBitmap(bitmap, i);
    }

    public void setExternalClickListener(OnClickListener listener) {
        this.externalClickListener = listener;
    }

    public void setExternalItemClickListener(AdapterView.OnItemClickListener listener) {
        this.externalItemClickListener = listener;
    }

    public void setPath(String path) {
        this.pathView.setText(new StringBuilder(String.valueOf(Constants.PATH_LABEL)).append("： ").append(path).toString());
    }

    /**
     * Every element must be a Bitmap or the cast throws. Each one gets its density set as in
     * showBitmap before the list is handed on. The overlay gets the whole list and the strip at
     * most the first two: five items give the strip items 0 and 1, through a subList view of the
     * same list.
     */
    public void setBitmaps(List items) {
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Bitmap bitmap = (Bitmap) it.next();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            bitmap.setDensity((int) (((float) metrics.densityDpi) / 0.8f));
        }
        this.overlayGallery.setItems(items);
        if (items.size() > 2) {
            this.historyStrip.addThumbnails(items.subList(0, 2));
        } else {
            this.historyStrip.addThumbnails(items);
        }
    }

    /**
     * Returns true only when the overlay was showing and has now been hidden, so a caller can tell
     * whether the call did anything; otherwise nothing changes and it returns false.
     */
    public boolean hideOverlay() {
        if (this.overlayGallery.getVisibility() != View.VISIBLE) {
            return false;
        }
        this.overlayGallery.setVisibility(View.GONE);
        this.rootLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Shows the grid with whatever adapter it already has, without setting new items.
     */
    public void showGrid() {
        this.gridView.setVisibility(View.VISIBLE);
        this.loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Fills the overlay and the strip with size copies of one placeholder bitmap, all the same
     * instance. If the placeholder fails to load, the list stays empty, as it does for size 0.
     */
    public void showPlaceholders(int size) {
        Bitmap placeholder = BitmapDrawables.getBitmap(getContext(), 10);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        // setBitmaps sets this density again, to the same value.
        if (placeholder != null) {
            placeholder.setDensity((int) (((float) density) / 0.8f));
        }
        List items = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            if (placeholder != null) {
                items.add(placeholder);
            }
        }
        setBitmaps(items);
    }

    public void setName(String name) {
        this.nameView.setText(name);
    }

    /**
     * Each call builds a fresh TaskAdapter that replaces the previous one, then shows the grid in
     * place of the spinner.
     */
    public void setItems(List items) {
        this.adapter = new TaskAdapter(this.context, items);
        this.gridView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.gridView.setFocusable(false);
        this.gridView.setVisibility(View.VISIBLE);
        this.loadingContainer.setVisibility(View.GONE);
    }

    public void showLoading() {
        this.gridView.setVisibility(View.GONE);
        this.loadingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the history strip with the index of the tapped thumbnail; it does what
     * ShowOverlayClickListener does for the thumbnail gallery.
     */
    @Override
    public void onSelect(int position) {
        this.overlayGallery.setVisibility(View.VISIBLE);
        this.overlayGallery.setSelection(position);
    }

    public void setDescription(String desc) {
        this.descriptionView.setText(desc);
    }

    public void setCaption(String value) {
    }

    public void setNote(String value) {
    }

    public void setButtonText(String value) {
        this.buttonLabel.setText(value);
    }

    public void setDimensions(String value) {
        this.dimensionView.setText(new StringBuilder(String.valueOf(Constants.DIMENSION_LABEL)).append("： ").append(value).toString());
    }

    public void setModified(String modified) {
        this.modifiedView.setText(new StringBuilder(String.valueOf(Constants.MODIFIED_LABEL)).append("： ").append(modified).toString());
    }

    /**
     * Serves the four tagged buttons (main, share, delete, clip). The panel does no work itself
     * and passes the view on, tag included.
     */
    @Override
    public void onClick(View v) {
        if (this.externalClickListener != null) {
            this.externalClickListener.onClick(v);
        }
    }

    /**
     * Passes activity grid clicks on unchanged; positions are those of the adapter set by the
     * latest setItems call.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.externalItemClickListener != null) {
            this.externalItemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
