/*
 * Runs the retry on a background thread and stops itself by start id when done; any start that
 * does nothing stops at once.
 */
package com.jalmebex.PicFolder.gallery;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The shortcut screen's commands in the background: 10, after a folder was shown, loads the
 * recommended apps again when the last load failed (FileUtils.markRetry), so the next showing has
 * them.
 */
public class ShortcutService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent != null && intent.getIntExtra(Constants.EXTRA_COMMAND, 0) == 10
				&& FileUtils.prefs(this).getBoolean("retry", false)) {
			// The flag is cleared before loading, so a second command meanwhile does not start
			// another load; a failed query sets it again.
			FileUtils.prefs(this).edit().putBoolean("retry", false).commit();
			final String info = FileUtils.prefs(this).getString("last_folder", null);
			new Thread() {
				@Override
				public void run() {
					ShortcutInfo folder = new ShortcutInfo();
					if (info != null && folder.parse(info)
							&& ApiClient.getInstance(ShortcutService.this).query("" + folder.id, FileUtils.getClientKey(ShortcutService.this)) == null)
						FileUtils.markRetry(ShortcutService.this, null);
					stopSelf(startId);
				}
			}.start();
		} else {
			stopSelf(startId);
		}
		// Not restarted after being killed; a lost retry waits for the next command.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
