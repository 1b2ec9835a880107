/*
 * Treats HTTP 202 as a status to report. The body is read as text using the given encoding and the
 * listener, then passed with the code to the error handler. Every other code goes to the inherited
 * onResponse.
 */
package com.jalmebex.cloud.api;

import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;
import java.io.InputStream;

public class AcceptedRequest extends ResponseHandler {

    /**
     * Kept here so the 202 branch can call the handler directly.
     */
    final ErrorHandler handler;

    public AcceptedRequest(ErrorHandler handler, String url, TransferListener token) {
        super(handler, url, token);
        this.handler = handler;
    }

    public AcceptedRequest(ErrorHandler handler, boolean signed, TransferListener token) {
        super(handler, signed, token);
        this.handler = handler;
    }

    @Override
    public void onResponse(int responseCode, String responseMessage, String encoding, InputStream content) throws ApiFailureException, IOException {
        if (responseCode == 202) {
            handler.handleStatus(responseCode, HttpUtils.readString(content, encoding, listener));
        } else {
            super.onResponse(responseCode, responseMessage, encoding, content);
        }
    }
}
