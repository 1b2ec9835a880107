/*
 * Dialog button listener that opens a web search about external SD card access on Android, through
 * ActivityLauncher.startWithUri with a null first argument.
 */
package com.jalmebex.ui.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.jalmebex.ui.activity.ActivityLauncher;

final class SdCardHelpClickListener implements
        DialogInterface.OnClickListener {
    final Context context;

    SdCardHelpClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityLauncher.startWithUri(context, (String) null,
                "http://www.google.com/search?q=Android+4.4+External+SD+Card");
    }
}
