/*
 * Handles PhotoService requests that carry no body: it only declares a zero Content-Length, and
 * ResponseHandler deals with the reply as the flag selects.
 */
package com.jalmebex.cloud.api;

import com.jalmebex.support.http.TransferListener;

import java.net.HttpURLConnection;

class EmptyPostHandler extends ResponseHandler {

    final PhotoService service;

    EmptyPostHandler(PhotoService photoservice, boolean flag, TransferListener c) {
        super(photoservice, flag, c);
        service = photoservice;
    }

    @Override
    public void prepareConnection(HttpURLConnection httpurlconnection) {
        httpurlconnection.setRequestProperty("Content-Length", "0");
    }


}
