/*
 * Runs runInBackground on a new worker thread while a cancellable progress dialog shows, and posts
 * onFinished to the main thread when the work ends. The volatile running flag is shared by both
 * threads: execute sets it, cancelling the dialog clears it for the job to notice through
 * shouldContinue, and the final post clears it again. Call execute on the main thread, since it
 * shows the dialog.
 */
package com.jalmebex.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A job that runs on a worker thread behind a progress dialog, then finishes on the main thread.
 * Cancelling the dialog asks the job to stop: it polls shouldContinue() between its steps.
 */
public abstract class BackgroundTasks implements Runnable, DialogInterface.OnCancelListener {

	protected final Activity activity;
	protected final Handler handler = new Handler(Looper.getMainLooper());
	private final ProgressDialog dialog;
	/**
	 * Written on the main thread and read on the worker, hence volatile.
	 */
	private volatile boolean running;

	/**
	 * style is the ProgressDialog style: 0 a spinner, 1 a horizontal bar.
	 */
	public BackgroundTasks(Activity activity, String message, int style) {
		this.activity = activity;
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setProgressStyle(style);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(this);
	}

	/**
	 * The work, on the worker thread.
	 */
	protected abstract void runInBackground();

	/**
	 * On the main thread once the work has ended, cancelled or not.
	 */
	protected void onFinished() {
	}

	/**
	 * False once the user has cancelled.
	 */
	public boolean shouldContinue() {
		return running;
	}

	public void execute() {
		// Set before the thread starts, so the job's first poll of shouldContinue already sees
		// true.
		running = true;
		dialog.show();
		new Thread(this, "BackgroundTasks").start();
	}

	/**
	 * Shows a message from the worker thread as a toast.
	 */
	protected void showMessage(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		running = false;
	}

	@Override
	public void run() {
		try {
			runInBackground();
		}
		finally {
			// Inside finally, so the dialog closes and onFinished runs even when runInBackground
			// throws; the exception still ends the worker thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					running = false;
					// A cancel has already dismissed the dialog, so it is only dismissed here if
					// still showing.
					if (dialog.isShowing())
						dialog.dismiss();
					onFinished();
				}
			});
		}
	}
}
