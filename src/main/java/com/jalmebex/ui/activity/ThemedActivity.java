/*
 * Base activity that gives screens one theme, title-bar and action-mode API across API levels. On
 * Honeycomb and later it uses the platform ActionBar and ActionMode; below that it inflates a
 * TitleBar view into the content and swaps in a second TitleBar for action mode. onCreate picks
 * the theme from the stored preference and copies its colors into public fields, and
 * setContentView must then run to fill contentView and either actionBar or titleBar, which most
 * methods test for null. Subclasses override the empty hooks for context menus, action-mode end
 * and system UI changes, and lifecycle steps are reported to the application object.
 */
package com.jalmebex.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmebex.PicFolder.PlayerActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.util.StringParser;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.ui.icons.IconFactory;
import com.jalmebex.ui.view.TitleBar;
import com.jalmebex.ui.view.TitleView;
import com.salensw.PicFolder.R;

@SuppressLint("Registered")
public class ThemedActivity extends Activity
{

	/**
	 * Version checks are evaluated once at class load; HONEYCOMB chooses between the platform bar
	 * and the TitleBar fallback throughout.
	 */
	public static final boolean HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static final boolean ACTION_BAR_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static final boolean JELLY_BEAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

	/**
	 * themeIndex selects the style in getThemeResource. The colors hold a dark default scheme
	 * until onCreate resolves them from theme attributes.
	 */
	public int themeIndex;
	public int colorBackground, colorActionBar, colorActionIcon, textColorPrimary;
	public boolean immersive;

	/**
	 * setContentView fills actionBar on Honeycomb and later and titleBar below it. The setters and
	 * getters try actionBar first, then titleBar.
	 */
	protected ActionBar actionBar;
	/**
	 * If set before setContentView, the platform bar overlays the content, and setTitleBar adds
	 * the bar above the content in its parent rather than inside it.
	 */
	protected boolean overlayMode;
	/**
	 * Requests a split bar. Below Honeycomb it is passed to the title bar; above, isSplitActionBar
	 * counts it only where the system reports a narrow split bar.
	 */
	protected boolean splitBar;
	public TitleBar titleBar;
	public ViewGroup contentView;

	/**
	 * contextTitleBar is the bar shown during pre-Honeycomb action mode, and savedTitleBar the
	 * normal bar to restore when it ends; both are null outside that mode.
	 */
	private TitleBar contextTitleBar;
	private TitleBar savedTitleBar;
	/**
	 * Set by invalidateOptionsMenu below Honeycomb so the next onPrepareOptionsMenu clears and
	 * rebuilds the menu.
	 */
	private boolean optionsMenuInvalidated;
	/**
	 * Platform action mode; package-visible so ActionModeCallback can null it when the mode is
	 * destroyed.
	 */
	ActionMode actionMode;

	/**
	 * Pixel sizes cached for all instances, where 0 means not yet read. onConfigurationChanged
	 * resets them so they are read again for the new configuration.
	 */
	private static int actionBarSize;
	private static int menuIconSize;

	/**
	 * Shared listener that reports taps on bar views as menu selections.
	 */
	public final View.OnClickListener clickListener;

	@TargetApi(11)
	public static int getActionBarSize(Context context)
	{
		// Reads the theme's actionBarSize attribute on Honeycomb and later, otherwise the app's
		// button height, and caches the result.
		if (actionBarSize == 0)
		{
			Resources r = context.getResources();
			if (HONEYCOMB)
			{
				TypedValue tv = new TypedValue();
				context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
				actionBarSize = (int)tv.getDimension(r.getDisplayMetrics());
			}
			else
			{
				actionBarSize = r.getDimensionPixelSize(R.dimen.button_height);
			}
		}
		return actionBarSize;
	}

	public static int resolveThemeColor(Context context, int attr)
	{
		TypedValue tv = new TypedValue();
		// Only tv.resourceId is used, so the attribute must reference a color resource rather than
		// hold an inline color value.
		context.getTheme().resolveAttribute(attr, tv, true);
		return context.getResources().getColor(tv.resourceId);
	}

	public static ShapeDrawable createIconDrawable(Context context, Shape shape)
	{
		int iconSize = getMenuIconSize(context);
		// A square icon of the menu icon size, drawn white at alpha 0x99 (about 60% opacity).
		return IconFactory.createShapeDrawable(shape, iconSize, iconSize, 0x99FFFFFF);
	}

	public static void setShapeIcon(ImageView iconView, Shape shape, int color)
	{
		ViewGroup.LayoutParams lp = iconView.getLayoutParams();
		// The larger of measured size and layout size covers both the case before layout (width 0)
		// and wrap_content (negative layout value). Padding is then subtracted and the smaller
		// side is kept for a square. For example, a 48x40 view with 4px padding gives 40x32, so
		// the icon is 32px.
		int width = Math.max(iconView.getWidth(), lp.width) - iconView.getPaddingLeft() - iconView.getPaddingRight();
		int height = Math.max(iconView.getHeight(), lp.height) - iconView.getPaddingTop() - iconView.getPaddingBottom();
		int iconSize = Math.min(width, height);
		iconView.setImageDrawable(IconFactory.createShapeDrawable(shape, iconSize, iconSize, color));
	}

	public static int getMenuIconSize(Context context)
	{
		if (menuIconSize == 0)
			menuIconSize = context.getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
		// The icon is at least two thirds of the bar size: with a 48px bar and a 24px dimension,
		// max(32, 24) = 32.
		return Math.max(getActionBarSize(context) * 2 / 3, menuIconSize);
	}

	public ThemedActivity()
	{
		themeIndex = 0;
		colorBackground = 0xFF000000;
		colorActionBar = 0xFF444444;
		colorActionIcon = 0xFF888888;
		textColorPrimary = 0xFFFFFFFF;

		clickListener = new ActivityClickListener(this);
	}

	public void computeInsets(Rect source, Rect dest)
	{
		// Bar heights are added only when the source inset is smaller than them. For example, a
		// 24px status-bar top with a 56px bar becomes 80, while a top of 80 stays 80.
		dest.set(source);
		int actionBarHeight = getActionBarHeight();
		if (actionBarHeight > 0 && dest.top < actionBarHeight)
			dest.top += actionBarHeight;
		int bottomInset = getBottomInset();
		if (bottomInset > 0 && dest.bottom < bottomInset)
			dest.bottom += bottomInset;
	}

	public void setMenuItemAction(Menu menu, int id, int action)
	{
		MenuItem item = menu.findItem(id);
		setItemShowAsAction(item, action);
	}

	public void setMenuItemVisible(Menu menu, int id, boolean visible)
	{
		MenuItem item = menu.findItem(id);
		setItemVisible(item, visible);
	}

	@TargetApi(11)
	public void setItemShowAsAction(MenuItem item, int action)
	{
		// Null items are ignored. Below Honeycomb the TitleBar places the item instead of
		// MenuItem, and it does so only for IconMenuItem.
		if (item != null)
		{
			if (HONEYCOMB)
			{
				item.setShowAsAction(action);
			}
			else
			{
				if (titleBar != null && item instanceof IconMenuItem)
					titleBar.setShowAsAction(item, action);
			}
		}
	}

	public void setItemVisible(MenuItem item, boolean visible)
	{
		if (item != null)
			item.setVisible(visible);
	}

	public void setTitleBar(TitleBar newTitleBar)
	{
		// contentView must already be set by setContentView. In overlay mode the bar goes last in
		// the content's parent so it draws over the content; otherwise it is inserted first inside
		// the content.
		ViewGroup parent = overlayMode ? (ViewGroup)contentView.getParent() : contentView;
		if (titleBar != null)
			parent.removeView(titleBar);
		titleBar = newTitleBar;
		if (titleBar != null)
		{
			parent.addView(titleBar, overlayMode ? parent.getChildCount() : 0);
			titleBar.setTitle(super.getTitle());
			if (splitBar)
				titleBar.setSplitMode();
		}
	}

	public void setSubtitle(CharSequence subtitle)
	{
		if (actionBar != null)
			actionBar.setSubtitle(subtitle);
		else
		if (titleBar != null)
			titleBar.setSubtitle(subtitle);
	}

	@TargetApi(11)
	public void setActionModeTitle(CharSequence title, boolean invalidate)
	{
		// Uses the TextView set as the mode's custom view by setActionModeEnabled when present,
		// else the mode's own title. invalidate re-prepares the mode's menu, or below Honeycomb
		// re-lays out the context bar.
		if (actionMode != null)
		{
			View view = actionMode.getCustomView();
			if (view instanceof TextView)
				((TextView)view).setText(title);
			else
				actionMode.setTitle(title);

			if (invalidate)
				actionMode.invalidate();
		}
		else
		if (contextTitleBar != null)
		{
			contextTitleBar.setTitle(title);
			if (invalidate)
				contextTitleBar.requestLayout();
		}
	}

	public Animation createFadeAnimation(boolean fadeIn)
	{
		// A 300 ms alpha fade, used when title bars are swapped.
		Animation anim = new AlphaAnimation(fadeIn ? 0 : 1, fadeIn ? 1 : 0);
		anim.setDuration(300);
		return anim;
	}

	protected void onSystemUiVisibilityChanged(int visibility)
	{
		// Overridable
	}

	/**
	 * Fills the context menu for both ActionModeCallback and TitleBarMenuCallback; subclasses add
	 * items and return true.
	 */
	protected boolean onCreateContextMenuItems(Menu menu)
	{
		// Overridable
		return false;
	}

	@TargetApi(11)
	public void setActionModeEnabled(boolean enabled)
	{
		TitleBar oldBar;
		TitleBar newBar;

		if (HONEYCOMB)
		{
			// Any running mode is finished first, so enabling restarts it and disabling only ends
			// it. The finish reaches ActionModeCallback, which calls onActionModeFinished.
			if (actionMode != null)
			{
				actionMode.finish();
				actionMode = null;
			}

			if (enabled)
			{
				actionMode = startActionMode(new ActionModeCallback(this));
				// The custom view carries the select-all id and clickListener, so tapping the
				// title reports a select-all item. It is as tall as the bar, with double padding
				// at the bottom.
				TitleView titleView = (TitleView)View.inflate(this, R.layout.action_text, null);
				int padding = titleView.getPaddingLeft();
				actionMode.setCustomView(titleView);

				titleView.setActionStyle(true);
				titleView.setId(android.R.id.selectAll);
				titleView.setMinHeight(getActionBarHeight());
				titleView.setPadding(padding, padding, padding, padding * 2);
				titleView.setOnClickListener(clickListener);
			}
		}
		else
		{
			// Below Honeycomb a new context bar is inflated each time. Its menu comes from the
			// context hooks, its home button ends the mode and its title acts as select-all.
			if (enabled)
			{
				if (contextTitleBar != null)
					contentView.removeView(contextTitleBar);
				contextTitleBar = (TitleBar)View.inflate(this, R.layout.title_bar, null);

				contextTitleBar.setMenuButtonVisible(true);
				contextTitleBar.setMenuCallback(new TitleBarMenuCallback(this));
				contextTitleBar.setHomeClickable(true);
				contextTitleBar.setOnHomeClickListener(new HomeClickListener(this));
				contextTitleBar.setTitleClickable(true);
				contextTitleBar.setOnTitleClickListener(new TitleClickListener(this));

				oldBar = titleBar;
				newBar = contextTitleBar;
				// Remembers the normal bar so disabling can restore it; a context bar that is
				// replaced keeps the one remembered before it.
				if (savedTitleBar == null)
					savedTitleBar = titleBar;
			}
			else
			{
				// Restores the saved normal bar. Both fields are cleared before
				// onActionModeFinished so isActionModeActive is already false inside the hook;
				// with no context bar nothing changes.
				if (contextTitleBar != null)
				{
					oldBar = contextTitleBar;
					newBar = savedTitleBar;

					contextTitleBar = null;
					savedTitleBar = null;

					onActionModeFinished();
				}
				else
				{
					oldBar = null;
					newBar = null;
				}
			}

			// The outgoing bar fades out and hidden. setTitleBar detaches the current bar and
			// attaches the new one, which rebuilds its menu and fades in.
			if (oldBar != null)
			{
				oldBar.setVisibility(View.GONE);
				oldBar.startAnimation(createFadeAnimation(false));
			}
			if (newBar != null)
			{
				setTitleBar(newBar);
				newBar.refreshMenu();

				newBar.setVisibility(View.VISIBLE);
				newBar.startAnimation(createFadeAnimation(true));
			}
		}
	}

	protected boolean onPrepareContextMenu(Menu menu)
	{
		// Overridable
		return false;
	}

	@TargetApi(19)
	public boolean setImmersiveMode(boolean enable)
	{
		// Needs Jelly Bean and returns false with nothing changed below it. The content always
		// lays out behind the status bar; enabling also lays out behind the navigation bar and, on
		// KitKat, adds the immersive flag.
		if (JELLY_BEAN)
		{
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			if (enable)
			{
				uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
			}

			immersive = enable;
			decorView.setSystemUiVisibility(uiOptions);
			decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
			return true;
		}
		return false;
	}

	@TargetApi(16)
	public void setLowProfile(boolean enable)
	{
		// Toggles the dimmed low-profile flag while keeping the others. On Jelly Bean it also
		// hides or shows a system bar only where setImmersiveMode set the matching layout flag.
		// After setImmersiveMode(true), enabling hides both bars; after setImmersiveMode(false),
		// only the status bar is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			View decorView = getWindow().getDecorView();
			int flags = decorView.getSystemUiVisibility();
			if (enable)
				flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
			else
				flags &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;

			if (JELLY_BEAN)
			{
				if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0)
				{
					if (enable)
						flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
					else
						flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
				}
				if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0)
				{
					if (enable)
						flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					else
						flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				}
			}

			decorView.setSystemUiVisibility(flags);
		}
	}

	@TargetApi(11)
	protected void scaleProgressCircle()
	{
		if (actionBar != null)
		{
			// Looks up the platform's internal progress_circular view by name and shrinks it to
			// 75%. Any Throwable, such as a missing view, is ignored.
			try
			{
				int progressCircularId = getResources().getIdentifier("progress_circular", "id", "android");
				ProgressBar progressCircular = (ProgressBar)findViewById(progressCircularId);
				progressCircular.setScaleX(0.75f);
				progressCircular.setScaleY(0.75f);
			}
			catch (Throwable ignore)
			{
			}
		}
	}

	@TargetApi(11)
	public void setHomeUpEnabled(boolean enabled)
	{
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(enabled);
		else
		if (titleBar != null)
			titleBar.setDisplayHomeAsUpEnabled(enabled);
	}

	@TargetApi(11)
	public int getActionBarHeight()
	{
		int actionBarHeight = 0;
		if (actionBar != null)
			actionBarHeight = actionBar.getHeight();
		else
		if (titleBar != null)
			actionBarHeight = titleBar.getHeight();
		// A bar reports height 0 before layout, so the themed size from getActionBarSize is used
		// instead.
		if (actionBarHeight <= 0)
			actionBarHeight = getActionBarSize(this);
		return actionBarHeight;
	}

	@TargetApi(14)
	public void setHomeButtonEnabled(boolean enabled)
	{
		// ActionBar.setHomeButtonEnabled needs API 14; in any other case the title bar receives
		// the call if one exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && actionBar != null)
			actionBar.setHomeButtonEnabled(enabled);
		else
		if (titleBar != null)
			titleBar.setHomeButtonEnabled(enabled);
	}

	public int getBottomInset()
	{
		// Only a split bar sits at the bottom of the screen, so its height is the bottom inset;
		// otherwise 0.
		return isSplitActionBar() ? getActionBarHeight() : 0;
	}

	public void setProgressIndeterminate(boolean show)
	{
		// On Honeycomb this uses the window progress feature requested in onCreate. Any Throwable
		// is ignored.
		try
		{
			if (HONEYCOMB)
				setProgressBarIndeterminateVisibility(show);
			else
			if (titleBar != null)
				titleBar.setProgressVisible(show);
		}
		catch (Throwable unused)
		{
			// ignore
		}
	}

	@Override
	@TargetApi(11)
	public void invalidateOptionsMenu()
	{
		// Below Honeycomb there is no platform call, so the flag makes the next
		// onPrepareOptionsMenu rebuild the menu. The title bar's own menu is refreshed in either
		// case.
		if (HONEYCOMB)
			super.invalidateOptionsMenu();
		else
			optionsMenuInvalidated = true;

		if (titleBar != null)
		{
			titleBar.invalidateMenu();
			titleBar.refreshMenu();
		}
	}

	public boolean isSplitActionBar()
	{
		boolean split;
		if (actionBar != null)
		{
			// Split only if splitBar was requested and the system's internal
			// split_action_bar_is_narrow value is true for the current configuration. A missing
			// resource (id 0) counts as not split.
			int splitId = getResources().getIdentifier("split_action_bar_is_narrow", "bool", "android");
			boolean isNarrow = (splitId != 0) && getResources().getBoolean(splitId);
			split = (splitBar && isNarrow);
		}
		else
		{
			split = (titleBar != null) && titleBar.isSplitMode();
		}
		return split;
	}

	public boolean isActionModeActive()
	{
		// True for either implementation: a platform mode or a context title bar.
		return actionMode != null || contextTitleBar != null;
	}

	protected void onActionModeFinished()
	{
		// Overridable
	}

	@TargetApi(16)
	public boolean isFullscreen()
	{
		// Fullscreen means either the content lays out under the status bar or the window has the
		// fullscreen flag.
		return (getSystemUiFlags() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
		    || (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	public int getSystemUiFlags()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? getWindow().getDecorView().getSystemUiVisibility() : 0;
	}

	@Override
	public void onBackPressed()
	{
		// Below Honeycomb, back first closes the context title bar instead of leaving the
		// activity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && isActionModeActive())
			setActionModeEnabled(false);
		else
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Clears the static caches so the next size request reads the new configuration's
		// resources.
		actionBarSize = menuIconSize = 0;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate and before any view inflation. Player
		// screens always use theme 0; others read the bkgnd_theme preference, with 0 as the parse
		// fallback.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		themeIndex = (this instanceof PlayerActivity) ? 0 : StringParser.parseInt(prefs.getString("bkgnd_theme", "0"), 0);
		setTheme(getThemeResource(themeIndex));

		colorBackground = resolveThemeColor(this, R.attr.colorBackground);
		colorActionBar = resolveThemeColor(this, R.attr.colorActionBar);
		textColorPrimary = resolveThemeColor(this, android.R.attr.textColorPrimary);
		colorActionIcon = resolveThemeColor(this, R.attr.colorActionIcon);

		super.onCreate(savedInstanceState);

		((QuickApp)getApplication()).onActivityCreated(this);
		// Must be requested before setContentView. It backs the Honeycomb path of
		// setProgressIndeterminate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public void onDestroy()
	{
		((QuickApp)getApplication()).onActivityDestroyed(this);
		super.onDestroy();
	}

	public static int getThemeResource(int themeIndex)
	{
		int themeResId;
		switch (themeIndex)
		{
			case 0:
				themeResId = R.style.Theme_Black;
				break;
			case 1:
			case 4:
				themeResId = R.style.Theme_Light;
				break;
			case 2:
				themeResId = R.style.Theme_Gray_Dark;
				break;
			case 3:
				themeResId = R.style.Theme_Gray_Light;
				break;
			default:
				themeResId = android.R.style.Theme_Black;
				break;
		}
		return themeResId;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Both home ids act as back, so the up button and action-mode items close the screen, or
		// the context bar below Honeycomb.
		switch (item.getItemId())
		{
			case android.R.id.home:
			case R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		((QuickApp)getApplication()).onActivityPaused(this);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Shrinks the platform spinner once the window is built. The fallback bar's menu is
		// refreshed after subclasses finish onCreate.
		if (HONEYCOMB)
			scaleProgressCircle();
		if (titleBar != null)
			titleBar.refreshMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean result = true;
		// Below Honeycomb, a pending invalidation clears the menu, and an empty menu is filled
		// again by onCreateOptionsMenu. A MenuBuilder is left untouched and the flag stays set.
		// Afterwards the title bar mirrors the prepared menu.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			if (optionsMenuInvalidated && !(menu instanceof MenuBuilder))
			{
				optionsMenuInvalidated = false;
				menu.clear();
			}

			if (menu.size() == 0)
				result = onCreateOptionsMenu(menu);
		}
		if (result && titleBar != null)
			titleBar.updateMenu(menu);
		return result;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		((QuickApp)getApplication()).onActivityResumed(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		((QuickApp)getApplication()).onActivityStarted(this);
	}

	@Override
	public void onStop()
	{
		((QuickApp)getApplication()).onActivityStopped(this);
		super.onStop();
	}

	@Override
	public void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title, color);
		if (titleBar != null)
			titleBar.setTitle(title);
	}

	@Override
	@TargetApi(11)
	public void recreate()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			super.recreate();
		}
		else
		{
			// Below Honeycomb the activity relaunches itself with a copy of its intent. CLEAR_TOP
			// makes the platform finish this instance and start a fresh one for standard launch
			// mode.
			Intent intent = new Intent(getIntent());
			intent.setClass(this, getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// Inflated without a parent so the root itself becomes contentView.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	@TargetApi(14)
	public void setContentView(View view)
	{
		// The root must be a ViewGroup so title bars can be inserted. Window features are
		// requested before super.setContentView because the window refuses them afterwards.
		contentView = (ViewGroup)view;
		Window window = getWindow();
		if (HONEYCOMB)
		{
			if (overlayMode)
			{
				// Overlay the action bar and the action mode on the content.
				window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
				window.requestFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
			}
		}
		else
		{
			// The platform title is dropped below Honeycomb; a TitleBar view takes its place.
			window.requestFeature(Window.FEATURE_NO_TITLE);
		}

		super.setContentView(contentView);

		if (HONEYCOMB)
		{
			actionBar = getActionBar();
		}
		else
		{
			// The fallback bar routes home and title taps through clickListener to
			// onMenuItemSelected.
			TitleBar newTitleBar = (TitleBar)getLayoutInflater().inflate(R.layout.title_bar, null);
			newTitleBar.setOnHomeClickListener(clickListener);
			newTitleBar.setOnTitleClickListener(clickListener);
			setTitleBar(newTitleBar);
		}
	}

}
