/*
 * Cancellation token that HttpUtils.copy polls after each chunk and that
 * HttpHandler.checkCancelled checks.
 */
package com.jalmebex.support.http;

/**
 * What a request is handed: a cancel token that the transfer polls between chunks.
 */
public interface TransferListener {
	boolean isCancelled();
}
