package com.jalmebex.PicFolder.gallery;

import android.content.Context;
import android.os.Handler;

public class DataLoader {
	Context context;
	Handler handler;
	boolean loading;
	ResultListener listener;
	
	public DataLoader(Context context) {
		handler = new Handler();
		loading = false;
		listener = null;
		this.context = context;
	}
	
	public void setListener(ResultListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Each call starts a new thread. Results arrive on the handler created in the constructor's
	 * thread.
	 */
	public void load(ShortcutInfo info) {
		LoadThread thread = new LoadThread(this, info);
		thread.start();
	}
	
	/**
	 * True only while a LoadThread runs, including its trailing 200 ms pause.
	 */
	public boolean isLoading() { return loading; }
}
