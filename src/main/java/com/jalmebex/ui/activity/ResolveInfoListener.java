/*
 * Callback that receives the intent and the resolver entry the user picked for it.
 */
package com.jalmebex.ui.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * The app chosen to take an intent.
 */
public interface ResolveInfoListener {
    void onResolveInfoSelected(Intent intent, ResolveInfo info);
}
