package com.jalmebex.cloud.api;

import com.jalmebex.support.http.RequestContext;

import java.net.HttpURLConnection;

/**
 * writeBody only sets a zero Content-Length and writes no bytes.
 */
class EmptyBodyRequest2 extends ResponseHandler
{

    EmptyBodyRequest2(PhotoUploader photouploader, boolean flag, RequestContext context)
    {
        super(photouploader, flag, context);
        owner = photouploader;
    }

    @Override
    public void writeBody(HttpURLConnection httpurlconnection)
    {
        httpurlconnection.setRequestProperty("Content-Length", "0");
    }

    final PhotoUploader owner;
}
