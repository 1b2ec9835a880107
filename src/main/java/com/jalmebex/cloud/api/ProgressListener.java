/*
 * Adds byte-count progress reporting to TransferListener, for transfers that can count their
 * bytes.
 */
package com.jalmebex.cloud.api;

import com.jalmebex.support.http.TransferListener;

/**
 * A transfer's listener that is also told the bytes done of the total (-1 when unknown).
 */
public interface ProgressListener extends TransferListener {
	void onProgress(long done, long total);
}
