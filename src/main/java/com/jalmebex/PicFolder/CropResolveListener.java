package com.jalmebex.PicFolder;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jalmebex.ui.activity.ResolveInfoListener;
import com.jalmebex.ui.activity.ResolveIntents;

class CropResolveListener implements ResolveInfoListener {
    final CropActivity activity;

    CropResolveListener(CropActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a concrete intent from the chosen resolver entry and hands it to the activity to
     * start.
     */
    @Override
    public final void onResolveInfoSelected(Intent intent, ResolveInfo info) {
        this.activity.startTarget(ResolveIntents.create(intent, info));
    }
}
