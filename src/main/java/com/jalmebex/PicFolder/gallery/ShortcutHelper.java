package com.jalmebex.PicFolder.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalmebex.PicFolder.download.DownloadManager;
import com.jalmebex.PicFolder.download.DownloadTask;

import java.util.Stack;

/**
 * Holds static state for one shortcut activity at a time. reset() must run on finish to drop the
 * activity and view references.
 */
public class ShortcutHelper {
	static Activity currentActivity;
	protected static PageView currentView;
	static AdapterView.OnItemClickListener itemClickListener = new ItemClickListener();
	
	private static ShortcutInfo pendingInfo = null;
	private static FolderController dialog = null;
	static FolderController secondaryDialog = null;
	private static TranslateAnimation slideOutLeft = null;
	private static TranslateAnimation slideInRight = null;
	private static TranslateAnimation slideOutRight = null;
	private static TranslateAnimation slideInLeft = null;
	
	/**
	 * Back stack of PageViews. The bottom view is never popped; popping at depth one finishes the
	 * activity instead.
	 */
	private static Stack viewStack = new Stack();
	
	public static void reset() {
		currentView = null;
		currentActivity = null;
		pendingInfo = null;
		dialog = null;
		secondaryDialog = null;
		slideOutLeft = null;
		slideInRight = null;
		slideOutRight = null;
		slideInLeft = null;
		viewStack = new Stack();
	}
	
	public static void init(Activity activity) {
		// requestWindowFeature must come before any content view is set, so init runs right after
		// super.onCreate.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initAnimations();
		// The returned instance is not kept; only the side effect of getInstance is used.
		DownloadManager.getInstance(activity);
		Intent intent = activity.getIntent();
        pendingInfo = new ShortcutInfo();
		// Info that does not parse finishes the activity. Otherwise state 1 is saved before
		// launching.
		if (pendingInfo.parse(intent.getStringExtra(Constants.EXTRA_INFO))) {
            pendingInfo.state = 1;
            boolean directLaunchBrowser = intent.getBooleanExtra(Constants.EXTRA_DIRECT_LAUNCH, false);
            boolean installMode = intent.getBooleanExtra(Constants.EXTRA_INSTALL_MODE, false);
            pendingInfo.source = intent.getIntExtra(Constants.EXTRA_SOURCE, -1);
            FileUtils.saveInfo(activity, pendingInfo);
            launch(activity, pendingInfo, installMode, directLaunchBrowser);
        } else {
            activity.finish();
        }
	}
	
	public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// A shortcut is created only for this request and result code, and only when info was
		// parsed. Every result finishes the activity.
		if (requestCode == 100011 && resultCode == 1200 && pendingInfo != null) {
            Toast.makeText(activity, Constants.MSG_SHORTCUT_PREFIX + "[" + pendingInfo.name + "]" + Constants.MSG_SHORTCUT_SUFFIX, Toast.LENGTH_LONG).show();
            createShortcut(activity, pendingInfo);
            FileUtils.trackEvent(activity, null, -1, pendingInfo, FileUtils.tracker, false, true);			
		}
		activity.finish();
	}
	
	/**
	 * installMode skips tracking. The listed types are tracked unless the browser was launched
	 * directly.
	 */
	private static void launch(Activity activity, ShortcutInfo info, boolean installMode, boolean directLaunchBrowser) {
		if (!installMode)
	        switch (info.type) {
	        case 0:
	        case 2:
	        case 9:
	        case 1:
	        case 7:
	        case 8:
	        case 5:
	        case 10:
	            if (!directLaunchBrowser)
	                FileUtils.trackEvent(activity, ShortcutUtils.getPackageName(activity, info), ShortcutUtils.parseVersion(info.version), info, FileUtils.tracker, false, false);
	            break;

	        default:
	            break;
	        }
	    // displayMode 1 keeps the activity open with a folder dialog. The other branches open the
	    // target, save state 2 and finish.
	    if (info.displayMode == 1) {
            dialog = new FolderController(activity, info, false);
            currentActivity = activity;
            dialog.setOnItemClickListener(itemClickListener);
            dialog.setRefreshing(true);
	    } else if (info.type == 2) {
            ActionHelper.open(activity, info.target);
            info.state = 2;
            FileUtils.saveInfo(activity, info);
            activity.finish();
        } else {
	    	info.state = 2;
        	FileUtils.saveInfo(activity, info);
            FileUtils.launchTarget(activity, pendingInfo);
            activity.finish();
        }
	    // The service command is sent in every branch, even after finish.
	    Intent intent = new Intent(activity, FileUtils.getServiceClass(activity));
        intent.putExtra(Constants.EXTRA_COMMAND, 10);
        activity.startService(intent);
	}
	
	public static void pushView(Activity activity, PageView view) {
		// The outgoing top view slides left while the new one slides in from the right. The first
		// view appears without animation.
		if (viewStack.size() > 0) {
			View top = (View) viewStack.peek();
			top.clearFocus();
			top.startAnimation(slideOutLeft);
		}
		viewStack.push(view);
		currentView = view;
		activity.setContentView(currentView);
        currentView.requestFocus();
		if (viewStack.size() > 1) {
			currentView.startAnimation(slideInRight);
		}
	}
	
	/**
	 * Returns the view now shown, or null when only one view was left and the activity finished.
	 */
	public static View popView(Activity activity) {
		View result = null;
		if (viewStack.size() > 1) {
			View top = (View) viewStack.pop();
			top.clearFocus();
			top.startAnimation(slideOutRight);
			currentView = (PageView) viewStack.peek();
			activity.setContentView(currentView);
            currentView.requestFocus();
            currentView.requestFocusFromTouch();
			currentView.startAnimation(slideInLeft);
			result = currentView;
		} else {
			activity.finish();
		}
		return result;
	}

    protected static void createShortcut(Context activity, ShortcutInfo info) {
        // A blank icon URL installs at once with the built-in icon. Otherwise installation waits
        // for the icon download and DownloadListener.
        if (info.iconUrl == null || info.iconUrl.trim().length() == 0)
            installShortcut(activity, null, info);
        else {
            DownloadTask task = new DownloadTask(info.iconUrl, FileUtils.getCachePath(activity,
                    Constants.DIR_ROOT
                            + Constants.DIR_ICONS, info.id), 0);
            task.setUserData(Integer.valueOf(0));
            ActionHelper.download(activity, task, new DownloadListener(activity, info));
        }
    }
    
    static void installShortcut(Context activity, String path, ShortcutInfo info) {
        Intent shortcutIntent = new Intent(Constants.ACTION_INSTALL_SHORTCUT);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.name);
        shortcutIntent.putExtra(Constants.EXTRA_DUPLICATE, true);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, buildShortcutIntent(activity, info));
        Bitmap bitmap = null;
        // A missing or undecodable icon file falls back to the built-in resource before it is
        // combined with the second bitmap.
        if (path != null)
            bitmap = FileUtils.loadBitmap(activity, path, false);
        bitmap = FileUtils.composeIcon(bitmap != null ? bitmap : BitmapFactory.decodeResource(activity.getResources(), 17301651), FileUtils.loadBitmap(activity, "", true));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        activity.sendBroadcast(shortcutIntent);
    }
    
    private static Intent buildShortcutIntent(Context activity, ShortcutInfo info) {
        // The shortcut reopens this activity in install mode and carries the serialized info that
        // init parses again.
        Intent intent = new Intent(activity, FileUtils.getShortcutActivityClass(activity));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.EXTRA_INSTALL_MODE, true);
        intent.putExtra(Constants.EXTRA_SOURCE, info.source);
        intent.putExtra(Constants.EXTRA_INFO, info.serialize());
        return intent;
    }
    
    private static void initAnimations() {
		// Offsets are fractions of the view's own width: -1 ends fully off to the left, 1 fully
		// off to the right.
		slideOutLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    	setupAnimation(slideOutLeft);
    	slideInRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    	setupAnimation(slideInRight);
    	slideOutRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    	setupAnimation(slideOutRight);
    	slideInLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    	setupAnimation(slideInLeft);
	}
    
	public static void setupAnimation(TranslateAnimation animation) {
		// Slides run 400 ms at a linear rate. Fill-after keeps the outgoing view at its end
		// offset.
		animation.setDuration(400);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
	}

	public static boolean handleBackKey(Activity activity, int keyCode, KeyEvent event) {
		// Back is swallowed while a dialog has items. With only empty dialogs it is also swallowed
		// and a runnable is posted after 300 ms. With no dialog the key falls through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog != null && dialog.hasItems() || 
				secondaryDialog != null && secondaryDialog.hasItems()) {
				return true;
			} else if (dialog != null && !dialog.hasItems() || 
				secondaryDialog != null && !secondaryDialog.hasItems()) {
				new Handler().postDelayed(new ActivityRunnable(activity), 300);
				return true;
			}
		}
		return false;
	}
}
