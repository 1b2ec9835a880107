package com.jalmebex.PicFolder.gallery;

class ResultDelivery implements Runnable {
	final LoadThread thread;
	final AppItem[] results;
	
	ResultDelivery(LoadThread thread, AppItem[] results) {
		this.thread = thread;
		this.results = results;
	}

	/**
	 * Runs on the loader's handler and uses the listener set at delivery time.
	 */
	@Override
	public void run() {
		thread.loader.listener.onResults(results);
	}
}
