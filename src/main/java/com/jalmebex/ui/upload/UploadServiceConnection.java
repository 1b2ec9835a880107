/*
 * Service connection for the list screen. On connect it stores the service, marks the activity
 * bound and registers the progress listener, and when the service has no tasks it clears or shows
 * the upload notification.
 */
package com.jalmebex.ui.upload;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalmebex.PicFolder.UploadBinder;
import com.jalmebex.PicFolder.UploadToCloudService;
import com.jalmebex.support.system.SystemInfo;

class UploadServiceConnection implements ServiceConnection {
    final UploadListActivity activity;

    UploadServiceConnection(UploadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is expected to be the service's UploadBinder; the cast fails otherwise.
        this.activity.service = ((UploadBinder) service).getService();
        this.activity.bound = true;
        if (this.activity.service != null) {
            this.activity.service.addListener(this.activity.uploadListener);
            // With no tasks, the notification is cleared when SystemInfo.isSupported() is false or
            // the intent carries clear_notification true, and shown otherwise.
            if (!this.activity.service.hasTasks()) {
                if (!SystemInfo.isSupported()) {
                    UploadToCloudService.clearNotification(this.activity);
                } else if (this.activity.getIntent().getBooleanExtra("clear_notification", false)) {
                    UploadToCloudService.clearNotification(this.activity);
                } else {
                    UploadToCloudService.showNotification(this.activity);
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The listener is detached and the service dropped; the binding stays until the list
        // unbinds, and reconnects when the service starts again.
        if (this.activity.service != null) {
            this.activity.service.removeListener(this.activity.uploadListener);
            this.activity.service = null;
        }
    }
}
