/*
 * Returned by UploadToCloudService.onBind, giving bound clients the service object itself.
 */
package com.jalmebex.PicFolder;

import android.os.Binder;

public class UploadBinder extends Binder {
	final UploadToCloudService service;

	UploadBinder(UploadToCloudService service) {
		this.service = service;
	}

	public UploadToCloudService getService() {
		return service;
	}
}
