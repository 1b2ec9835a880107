/*
 * Opens links and posts notifications on the "transfers" channel; the notification id both names a
 * notification and keys its pending intent.
 */
package com.jalmebex.PicFolder.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.jalmebex.ui.activity.ActivityLauncher;

public class NetworkUtils {

	public static void openUrl(Context context, String url) {
		// NEW_TASK lets a non-activity context, such as a service, start the activity.
		ActivityLauncher.start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Shows the notification of the id, opening the intent; progress 0-100 shows a bar, -1 none.
	 */
	public static void showNotification(int icon, Context context, String title, int id, int flags, Intent intent, String text,
			int progress) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist from Android O; creating an existing channel again only updates it,
			// here renaming it to the latest title.
			manager.createNotificationChannel(new NotificationChannel("transfers", title, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "transfers");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text);
		if (intent != null)
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE));
		if (progress >= 0)
			builder.setProgress(100, progress, false);
		Notification notification = builder.build();
		notification.flags |= flags;
		// Notifying the same id again replaces the shown notification, which is how a bar can
		// advance.
		manager.notify(id, notification);
	}
}
