/*
 * Shows a long toast on the thread that runs it. A String message is shown as text, and any other
 * message must be an Integer string resource id.
 */
package com.jalmebex.ui.browse;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final WritableCheckTask task;
	final Object message;

	ToastRunnable(WritableCheckTask task, Object message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		if (message instanceof String) {
			Toast.makeText(task.browser.host, (String) message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(task.browser.host, ((Integer) message).intValue(), Toast.LENGTH_LONG).show();
		}
	}
}
