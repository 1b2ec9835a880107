/*
 * Saves a 200 response body to the file at targetPath, and passes any other status, with its body
 * read as text, to the error handler. The cookie field links two calls: saveCookie collects
 * Set-Cookie pairs from one connection, and prepareConnection sends them on a later one with
 * redirects switched off. Until saveCookie has run, no Cookie header goes out.
 */
package com.jalmebex.cloud.api;

import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.http.TransferListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class FileDownloadRequest extends AcceptedRequest {

    final ErrorHandler handler;
    final String targetPath;

    FileDownloadRequest(ErrorHandler handler, String url, TransferListener token, String targetPath) {
        super(handler, url, token);
        this.handler = handler;
        this.targetPath = targetPath;
    }

    @Override
    public void onResponse(int responseCode, String responseMessage, String encoding, InputStream content) throws ApiFailureException, IOException {
        // Any code but 200 goes to handleStatus, 202 included, so the inherited handling is never
        // reached.
        if (responseCode != 200) {
            handler.handleStatus(responseCode, HttpUtils.readString(content, encoding, listener));
        } else {
            // 200, save to file
            FileOutputStream fos = null;
            try {
                // Creates or truncates the file. If the copy fails, the partial file stays and the
                // exception propagates after the stream is closed.
                fos = new FileOutputStream(targetPath);

                HttpUtils.copy(content, fos, listener);
            } finally {
                HttpUtils.close(fos);
            }
        }
    }

    @Override
    public void prepareConnection(HttpURLConnection connection) {

        // Don't follow redirects; the cookie is sent instead
        connection.setInstanceFollowRedirects(false);

        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
    }

    private String cookie = null;

    @Override
    public boolean saveCookie(HttpURLConnection connection, String key) {
        // Replaces any earlier cookie, and becomes null when the header is absent. Each Set-Cookie
        // gives its name=value pair, so "sid=abc; Path=/" and "k=1" are sent as "sid=abc; k=1".
        cookie = null;
        for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
            if ("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
                String value = connection.getHeaderField(i).split(";")[0];
                cookie = cookie == null ? value : cookie + "; " + value;
            }
        }
        // Returns true whether or not a cookie was found.
        return true;
    }
}
