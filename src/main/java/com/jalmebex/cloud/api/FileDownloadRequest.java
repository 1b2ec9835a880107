package com.jalmebex.cloud.api;

import com.jalmebex.support.net.NetUtils;
import com.jalmebex.support.net.RequestToken;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Saves a 200 reply body to targetPath. Any other code, including 202, goes to
 * handler.handleStatus.
 */
class FileDownloadRequest extends AcceptedRequest {

    final ErrorHandler handler;
    final String targetPath;

    FileDownloadRequest(ErrorHandler handler, String url, RequestToken token, String targetPath) {
        super(handler, url, token);
        this.handler = handler;
        this.targetPath = targetPath;
    }

    @Override
    public void handleResponse(int responseCode, String responseMessage, String encoding, InputStream content) throws ApiFailureException, IOException {
        if (responseCode != 200) {
            handler.handleStatus(responseCode, NetUtils.readString(content, encoding, monitor));
        } else {
            // 200, save to file
            FileOutputStream fos = null;
            try {
                // This truncates any existing file at targetPath.
                fos = new FileOutputStream(targetPath);

                NetUtils.copy(content, fos, monitor);
            } finally {
                // Runs even if the copy throws, so the file handle is always released.
                NetUtils.closeQuietly(fos);
            }
        }
    }

    @Override
    public void prepareRequest(HttpURLConnection connection) {

        // Don't follow redirects; the cookie is sent instead
        connection.setInstanceFollowRedirects(false);

        if (cookie != null) {
            // Only the name=value pair before the first ';' is sent. For example, "sid=abc;
            // Path=/" becomes "sid=abc".
            int end = cookie.indexOf(';');
            String finalCookie = (end == -1) ? cookie : cookie.substring(0, end);
            connection.setRequestProperty("Cookie", finalCookie);
        }
    }

    private String cookie = null;

    @Override
    public boolean saveCookie(HttpURLConnection connection, String key) {
        // Replaces any earlier cookie, and becomes null when the header is absent.
        cookie = connection.getHeaderField("Set-Cookie");
        return true;
    }
}
