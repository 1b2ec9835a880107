package com.jalmebex.cloud.api;

import com.jalmebex.support.net.NetUtils;
import com.jalmebex.support.net.RequestToken;

import java.io.IOException;
import java.io.InputStream;

/**
 * Treats HTTP 202 as a status for the handler instead of a body to parse.
 */
public class AcceptedRequest extends ResponseHandler {

    final ErrorHandler handler;

    public AcceptedRequest(ErrorHandler handler, String url, RequestToken token) {
        super(handler, url, token);
        this.handler = handler;
    }

    public AcceptedRequest(ErrorHandler handler, boolean signed, RequestToken token) {
        super(handler, signed, token);
        this.handler = handler;
    }

    @Override
    public void handleResponse(int responseCode, String responseMessage, String encoding, InputStream content) throws ApiFailureException, IOException {
        if (responseCode == 202) {
            // The body is read as text in the given encoding and passed along with the code.
            handler.handleStatus(responseCode, NetUtils.readString(content, encoding, monitor));
        } else {
            // Every other code, including 200, gets ResponseHandler's handling.
            super.handleResponse(responseCode, responseMessage, encoding, content);
        }
    }
}
