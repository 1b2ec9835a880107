/*
 * Handles the replies to PhotoUploader requests that carry no body, such as delete, and keeps a
 * typed reference to the uploader.
 */
package com.jalmebex.cloud.api;

import com.jalmebex.support.http.TransferListener;

import java.net.HttpURLConnection;

/**
 * prepareConnection only sets a zero Content-Length and writes no bytes.
 */
class PhotoEmptyBodyRequest extends ResponseHandler
{

    PhotoEmptyBodyRequest(PhotoUploader photouploader, boolean flag, TransferListener context)
    {
        super(photouploader, flag, context);
        owner = photouploader;
    }

    @Override
    public void prepareConnection(HttpURLConnection httpurlconnection)
    {
        httpurlconnection.setRequestProperty("Content-Length", "0");
    }

    /**
     * This is the same object passed to super, kept here with its own type.
     */
    final PhotoUploader owner;
}
