package com.jalmebex.PicFolder.gallery;

import java.util.HashMap;

class LoadThread extends Thread {
	final DataLoader loader;
	final ShortcutInfo request;
	
	LoadThread(DataLoader dataLoader, ShortcutInfo info) {
		this.loader = dataLoader;
		this.request = info;
	}
	
	@Override
	public void run() {
		loader.loading = true;
		ApiClient client = ApiClient.getInstance(loader.context);
		String id = "" + this.request.id;
		String clientKey = FileUtils.getClientKey(loader.context);
		HashMap result = client.query(id, clientKey);
		// No result, or any status code other than 0, marks the client key for retry. Items are
		// still delivered when the status failed.
		if (result != null) {
			final ErrorInfo error = (ErrorInfo) result.get(ErrorInfo.class.getName());
			if (error != null && error.code == 0)
				;
			else
				FileUtils.markRetry(loader.context, clientKey);
			final AppItem[] items = (AppItem[]) result.get(AppItem.class.getName());
			
			if (items != null && loader.listener != null) {
				loader.handler.post(new ResultDelivery(this, items));
			}
		} else
			FileUtils.markRetry(loader.context, clientKey);
		// Keeps loading true a little longer after the results are posted.
		try {
			Thread.sleep(200);
		} catch (InterruptedException err) {
			err.printStackTrace();
		}
		loader.loading = false;
	}
}
