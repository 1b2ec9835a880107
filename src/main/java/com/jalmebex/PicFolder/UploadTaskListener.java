/*
 * Implemented by clients that register through UploadToCloudService.addListener to follow uploads.
 */
package com.jalmebex.PicFolder;

import android.net.Uri;

import java.util.List;

/**
 * Told on the main thread of an upload's progress (0 to 1, 0 unknown) and of the list of uploads.
 */
public interface UploadTaskListener {
	void onProgress(Uri uri, float progress);

	void onTasksChanged(List items);
}
