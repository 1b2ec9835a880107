/*
 * A horizontal LinearLayout built entirely in code: a home icon, a column of title and subtitle
 * that takes the spare width, an indeterminate progress bar, a row of action buttons and an
 * overflow button. refreshMenu builds the MenuBuilder once, from the callback or else from the
 * hosting Activity, and prepares it on every call; updateMenu turns the marked items into buttons.
 * Every child click comes back to onClick, which sends it to the home or title listener, to the
 * overflow popup, or to the Activity's onMenuItemSelected for an action button.
 */
package com.jalmebex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmebex.support.menu.MenuBuilder;
import com.salensw.PicFolder.R;

/**
 * The action bar below API 11: home button, title and subtitle, the items shown as actions and an
 * overflow button whose popup lists the rest. Its menu comes from a TitleBarCallback, by default
 * the activity's options menu.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

	private final ImageView homeView;
	private final TextView titleView;
	private final TextView subtitleView;
	private final ProgressBar progressView;
	private final LinearLayout actionsView;
	private final ImageView menuButton;
	/**
	 * Maps an item id to its showAsAction flags; an id that was never set reads as 0, and its item
	 * stays in the overflow.
	 */
	private final SparseIntArray showAsAction = new SparseIntArray();
	/**
	 * Built by refreshMenu and dropped by invalidateMenu; while it is null, clicks on the overflow
	 * and on action buttons do nothing.
	 */
	private MenuBuilder menu;
	/**
	 * When this is null, the menu comes from the context, which must then be an Activity.
	 */
	private TitleBarCallback callback;
	private OnClickListener homeListener;
	private OnClickListener titleListener;
	private boolean splitMode;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.button_height));
		homeView = new ImageView(context);
		homeView.setId(R.id.home);
		// The application's own icon serves as the home button.
		homeView.setImageResource(context.getApplicationInfo().icon);
		addView(homeView);
		LinearLayout titles = new LinearLayout(context);
		titles.setOrientation(VERTICAL);
		titleView = new TextView(context);
		titleView.setId(R.id.title);
		subtitleView = new TextView(context);
		subtitleView.setVisibility(GONE);
		titles.addView(titleView);
		titles.addView(subtitleView);
		// Width 0 with weight 1 lets the titles take all the space the other children leave, which
		// pushes the actions to the end.
		addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		progressView = new ProgressBar(context);
		progressView.setIndeterminate(true);
		progressView.setVisibility(GONE);
		addView(progressView);
		actionsView = new LinearLayout(context);
		addView(actionsView);
		menuButton = new ImageView(context);
		menuButton.setImageResource(android.R.drawable.ic_menu_more);
		// Hidden until updateMenu finds an item for the overflow or a caller shows it.
		menuButton.setVisibility(GONE);
		menuButton.setOnClickListener(this);
		addView(menuButton);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setSubtitle(CharSequence subtitle) {
		subtitleView.setText(subtitle);
		// A null or empty subtitle hides the second line.
		subtitleView.setVisibility(subtitle != null && subtitle.length() > 0 ? VISIBLE : GONE);
	}

	public void setShowAsAction(MenuItem item, int action) {
		showAsAction.put(item.getItemId(), action);
	}

	public void setSplitMode() {
		splitMode = true;
	}

	public boolean isSplitMode() {
		return splitMode;
	}

	public void setMenuButtonVisible(boolean visible) {
		menuButton.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setMenuCallback(TitleBarCallback callback) {
		this.callback = callback;
	}

	public void setHomeClickable(boolean clickable) {
		homeView.setClickable(clickable);
	}

	public void setOnHomeClickListener(OnClickListener listener) {
		homeListener = listener;
		// The listener is kept here and the view reports to onClick, which forwards the click.
		homeView.setOnClickListener(this);
	}

	public void setTitleClickable(boolean clickable) {
		titleView.setClickable(clickable);
	}

	public void setOnTitleClickListener(OnClickListener listener) {
		titleListener = listener;
		titleView.setOnClickListener(this);
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		// Only the icon's opacity changes: half opacity when disabled.
		homeView.setAlpha(enabled ? 1f : 0.5f);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		homeView.setEnabled(enabled);
	}

	public void setProgressVisible(boolean visible) {
		progressView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * Drops the menu, so the next refresh builds it again.
	 */
	public void invalidateMenu() {
		menu = null;
	}

	/**
	 * Builds the menu when it has none, prepares it and shows its action items.
	 */
	public void refreshMenu() {
		Context context = getContext();
		if (menu == null) {
			menu = new MenuBuilder(context);
			menu.setOptionalIconsVisible(true);
			// Without a callback the context is cast to Activity, so a TitleBar in any other
			// context needs a callback before its first refresh.
			boolean created = callback != null ? callback.onCreateMenu(this, menu)
					: ((Activity)context).onCreateOptionsMenu(menu);
			// A false return means no menu, so anything already added is removed.
			if (!created)
				menu.clear();
		}
		// Prepare runs on every refresh, even when the menu was already built.
		if (callback != null)
			callback.onPrepareMenu(this, menu);
		else
			((Activity)context).onPrepareOptionsMenu(menu);
	}

	/**
	 * Shows as buttons the visible items marked to show as actions; the others stay in the
	 * overflow popup.
	 */
	public void updateMenu(Menu menu) {
		// The buttons are rebuilt from nothing on each call, so actions from an earlier menu
		// disappear.
		actionsView.removeAllViews();
		boolean overflow = false;
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (!item.isVisible())
				continue;
			// An item becomes a button only if it has ALWAYS or IF_ROOM and an icon; IF_ROOM is
			// not checked against the space left, and an item with no icon goes to the overflow.
			if ((showAsAction.get(item.getItemId()) & (MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_IF_ROOM)) != 0
					&& item.getIcon() != null) {
				ImageView button = new ImageView(getContext());
				// The button takes the item's id, which onClick uses to find the item again.
				button.setId(item.getItemId());
				button.setImageDrawable(item.getIcon());
				button.setEnabled(item.isEnabled());
				button.setOnClickListener(this);
				actionsView.addView(button);
			}
			else
				overflow = true;
		}
		// This can only show the overflow button; it never hides it when nothing overflows.
		if (menuButton.getVisibility() == GONE && overflow)
			menuButton.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View view) {
		if (view == homeView && homeListener != null)
			homeListener.onClick(view);
		else if (view == titleView && titleListener != null)
			titleListener.onClick(view);
		else if (view == menuButton && menu != null)
			menu.showPopupAt(view);
		else if (menu != null) {
			// Any other view is taken as an action button whose id is the item id, and the item
			// goes to the Activity with feature id 0.
			MenuItem item = menu.findItem(view.getId());
			if (item != null)
				((Activity)getContext()).onMenuItemSelected(0, item);
		}
	}
}
