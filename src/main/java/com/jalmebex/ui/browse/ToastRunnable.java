package com.jalmebex.ui.browse;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final WritableCheckTask task;
	final Object message;

	ToastRunnable(WritableCheckTask writableCheckTask, Object obj) {
		task = writableCheckTask;
		message = obj;
	}

	@Override // java.lang.Runnable
	public void run() {
		// The message is either the text itself or an Integer string resource id. Any other type
		// throws ClassCastException.
		if (message instanceof String) {
			// A duration of 1 is Toast.LENGTH_LONG.
			Toast.makeText(task.browser.host, (String) message, 1).show();
		} else {
			Toast.makeText(task.browser.host, ((Integer) message).intValue(), 1).show();
		}
	}
}
