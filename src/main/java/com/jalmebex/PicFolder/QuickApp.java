package com.jalmebex.PicFolder;

import android.app.Activity;
import android.app.Application;

import java.text.DateFormat;

/**
 * The application: process-wide state shared by the activities, which report each step of their
 * life here.
 */
public class QuickApp extends Application {

    private static QuickApp instance;

    /**
     * Density of the screen in dots per inch.
     */
    public static float screenDpi;

    /**
     * The user's date format, for labels of folders and files.
     */
    public static DateFormat dateFormat;

    /**
     * The activity in front, or null while none is resumed.
     */
    public Activity currentActivity;

    /**
     * How many activities are started (visible).
     */
    public int startedCount;

    public static QuickApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        screenDpi = getResources().getDisplayMetrics().densityDpi;
        dateFormat = android.text.format.DateFormat.getDateFormat(this);
    }

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityPaused(Activity activity) {
        if (currentActivity == activity)
            currentActivity = null;
    }

    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
