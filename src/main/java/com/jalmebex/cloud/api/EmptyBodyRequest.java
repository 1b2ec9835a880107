/*
 * Response handler for requests that send no body: before sending, it only sets Content-Length to
 * zero and adds no body parsing of its own.
 */
package com.jalmebex.cloud.api;

import com.jalmebex.support.http.TransferListener;

import java.net.HttpURLConnection;

class EmptyBodyRequest extends ResponseHandler {
    final SyncClient client;

    EmptyBodyRequest(SyncClient client, boolean flag, TransferListener callback) {
        super(client, flag, callback);
        this.client = client;
    }

    @Override
    public void prepareConnection(HttpURLConnection httpURLConnection) {
        httpURLConnection.setRequestProperty("Content-Length", "0");
    }
}
