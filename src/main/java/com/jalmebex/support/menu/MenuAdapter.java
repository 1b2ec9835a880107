/*
 * Turns a menu's visible items into list rows with an icon, a title, and a checkbox or radio
 * button. setMenu must run before the adapter is used, because the item list starts null and
 * getCount would fail on it. Popups use measureAdapter and getClampedDimensions to size themselves
 * from the rows. The same adapter can be pointed at a submenu later by calling setMenu again.
 */
package com.jalmebex.support.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.salensw.PicFolder.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

	/**
	 * Kept for the constructor's resources and for setTextAppearance on each row.
	 */
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * True only on API 17 and up, when the configured layout direction is right-to-left.
	 */
	private final boolean isRtl;
	private final int textAppearance;
	private final int highlightColor;
	/**
	 * Holds only the items that were visible at the last setMenu call. Positions here are not
	 * positions in the menu.
	 */
	private ArrayList items;
	/**
	 * Copied from the menu at setMenu, so changing the menu's flag afterwards has no effect until
	 * setMenu runs again.
	 */
	private boolean showIcons;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public MenuAdapter(Context context, int appearance) {
		Resources res = context.getResources();
		this.context = context;
		highlightColor = res.getColor(R.color.warning);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isRtl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
		// An appearance of 0 means "pick the platform medium style": the Holo style on API 13 and
		// up, the older style below that.
		if (appearance == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
				appearance = android.R.style.TextAppearance_Holo_Medium;
			else
				appearance = android.R.style.TextAppearance_Medium;
		}
		textAppearance = appearance;
	}
	
	/**
	 * Measures each row with unspecified specs, reusing one convert view. It keeps the widest row
	 * and adds up the heights. Example: three rows 120, 180 and 150 px wide, each 48 px tall, give
	 * {180, 144}. An empty adapter gives {0, 0}. The adapter's getView must accept a null parent.
	 */
	public static int[] measureAdapter(ListAdapter adapter) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int count = adapter.getCount();
		View convertView = null;
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < count; ++i) {
			convertView = adapter.getView(i, convertView, null);
			convertView.measure(widthSpec, heightSpec);
			maxWidth = Math.max(convertView.getMeasuredWidth(), maxWidth);
			maxHeight += convertView.getMeasuredHeight();
		}
		return new int[] {maxWidth, maxHeight};
	}
	
	/**
	 * The existing list is cleared, not replaced, so the same list object is reused across menu
	 * levels. Hidden items are skipped, which keeps positions dense.
	 */
	public void setMenu(MenuBuilder menu) {
		int count = menu.size();
		if (items == null)
			items = new ArrayList(count);
		else
			items.clear();
		for (int i = 0; i < count; ++i) {
			IconMenuItem item = (IconMenuItem)menu.getItem(i);
			if (item.isVisible())
				items.add(item);
		}
		this.showIcons = menu.isOptionalIconsVisible();
	}
	
	/**
	 * Only the width is clamped to the resource bounds. Example: min 200, max 400 and a measured
	 * 450 give 400. The height is the raw sum of row heights.
	 */
	public int[] getClampedDimensions() {
		Resources res = context.getResources();
		int minWidth = res.getDimensionPixelSize(R.dimen.menu_min_width);
		int maxWidth = res.getDimensionPixelSize(R.dimen.menu_max_width);
		int[] dimens = measureAdapter(this);
		dimens[0] = Math.min(Math.max(dimens[0], minWidth), maxWidth);
		return dimens;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((IconMenuItem)items.get(position)).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		// The right-to-left rearrangement happens only when a row is inflated. A recycled row
		// already carries it, so doing it again would undo it.
		if (convertView == null) {
			view = (LinearLayout)inflater.inflate(R.layout.menu_item, null);
			if (isRtl) {
				int count = view.getChildCount();
				for (int i = 0; i < count / 2; ++i) {
					// Bringing a child to the front moves it to the end of the child list. This
					// changes the row's order so that the leading widgets end up on the other side
					// for right-to-left.
					view.bringChildToFront(view.getChildAt(i));
				}				
				TextView label = (TextView)view.findViewById(R.id.title);
				label.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			}
		}
		else {
			view = (LinearLayout)convertView;
		}
		
		ImageView iconView = (ImageView)view.findViewById(R.id.icon);
		TextView labelView = (TextView)view.findViewById(R.id.title);
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.check);
		RadioButton radioBox = (RadioButton)view.findViewById(R.id.radio);
		IconMenuItem item = (IconMenuItem)items.get(position);
		
		int flags = item.getFlags();
		labelView.setText(item.getTitle());
		labelView.setTextAppearance(context, textAppearance);
		// The icon view is set to GONE rather than emptied, so rows without icons do not keep a
		// blank icon slot.
		iconView.setVisibility(showIcons ? View.VISIBLE : View.GONE);
		if (showIcons)
			iconView.setImageDrawable(item.getIcon());
		item.resetIcon();
		
		if (!item.isCheckable()) {
			checkBox.setVisibility(View.GONE);
			radioBox.setVisibility(View.GONE);
		}
		else {
			boolean checked = item.isChecked();
			// 0x10: exclusive (radio) item
			if ((flags & 0x10) != 0) {
				checkBox.setVisibility(View.GONE);
				radioBox.setVisibility(View.VISIBLE);
				radioBox.setChecked(checked);
			}
			else {
				checkBox.setVisibility(View.VISIBLE);
				radioBox.setVisibility(View.GONE);
				checkBox.setChecked(checked);
			}
		}
		
		// Operator & binds tighter than |, so the default color keeps its RGB and gets alpha 0x80.
		// Example: 0xFF202020 becomes 0x80202020.
		if (!item.isEnabled())
			labelView.setTextColor(0x80000000 | labelView.getTextColors().getDefaultColor() & 0x00FFFFFF);
		else if ((flags & 0x20) != 0) {
			// 0x20: highlighted item
			labelView.setTextColor(highlightColor);
		}
		
		return (View)view;
	}

}
