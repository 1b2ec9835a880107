package com.jalmebex.cloud.api;

import com.jalmebex.support.http.RequestCallback;

import java.net.HttpURLConnection;

class EmptyBodyRequest extends ResponseHandler {
    final SyncClient client;

    EmptyBodyRequest(SyncClient client, boolean flag, RequestCallback callback) {
        super(client, flag, callback);
        this.client = client;
    }

    @Override
    public void writeBody(HttpURLConnection httpURLConnection) {
        // Declares a zero length because this request writes no body bytes.
        httpURLConnection.setRequestProperty("Content-Length", "0");
    }
}
