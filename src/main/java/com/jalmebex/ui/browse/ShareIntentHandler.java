package com.jalmebex.ui.browse;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.activity.ResolveInfoListener;

class ShareIntentHandler implements ResolveInfoListener {
    final ThumbnailPage owner;

    ShareIntentHandler(ThumbnailPage browser) {
        this.owner = browser;
    }

    @Override
    public void onResolveInfoSelected(Intent intent, ResolveInfo resolveInfo) {
        // Multi-file shares are prepared by the host and lose the "multiple_files" extra; single
        // shares keep their type and stream.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            this.owner.host.prepareShareIntent(intent);
            intent.removeExtra("multiple_files");
        }
        ActivityLauncher.launch(this.owner.host, intent, resolveInfo);
    }
}
