/*
 * Base class for a request's callbacks, holding the TransferListener whose cancel state
 * checkCancelled turns into an InterruptedIOException. The default prepareConnection does nothing
 * and the default saveCookie declines every redirect, so subclasses only have to supply onResponse
 * and onError.
 */
package com.jalmebex.support.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;

/**
 * One request's hooks for the executor: prepareConnection sets its properties and writes its body,
 * onResponse reads a 2xx reply, onError gets any other code with the error body, and saveCookie is
 * asked on a 3xx whether the redirect is to be followed by hand.
 */
public abstract class HttpHandler {

	protected final TransferListener listener;

	protected HttpHandler(TransferListener listener) {
		this.listener = listener;
	}

	public void prepareConnection(HttpURLConnection connection) throws IOException {
	}

	public abstract void onResponse(int code, String message, String charset, InputStream in) throws Exception;

	public abstract void onError(int code, String body) throws Exception;

	/**
	 * True has the executor request the location again after preparing the request anew.
	 */
	public boolean saveCookie(HttpURLConnection connection, String location) {
		return false;
	}

	/**
	 * With no listener the request can never be cancelled this way.
	 */
	public void checkCancelled() throws IOException {
		if (listener != null && listener.isCancelled())
			throw new InterruptedIOException("cancelled");
	}
}
