/*
 * Handles FileService requests that carry no body: it only sets Content-Length to 0 and leaves the
 * reply to ResponseHandler.
 */
package com.jalmebex.cloud.api;

import com.jalmebex.support.http.TransferListener;

import java.net.HttpURLConnection;

class EmptyGetHandler extends ResponseHandler {

    final FileService service;

    EmptyGetHandler(FileService fileservice, boolean flag, TransferListener c) {
        super(fileservice, flag, c);
        service = fileservice;
    }

    @Override
    public void prepareConnection(HttpURLConnection httpurlconnection) {
        httpurlconnection.setRequestProperty("Content-Length", "0");
    }

}
