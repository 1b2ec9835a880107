/*
 * Uploads an input stream as a raw octet-stream body for a FileService, then reads the reply into
 * the caller's ContentValues through FileService.parseEntry; the reply is one JSON object
 * describing the stored entry. Progress is reported only when the listener is a ProgressListener.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.http.TransferListener;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class BinaryUploadHandler extends ResponseHandler {

    final FileService service;
    final ContentValues values;
    final InputStream stream;

    BinaryUploadHandler(FileService fileservice, boolean flag, TransferListener c, ContentValues contentvalues, InputStream inputstream) {
        super(fileservice, flag, c);
        service = fileservice;
        values = contentvalues;
        stream = inputstream;
    }

    @Override
    protected void parseBody(JsonParser parser)
            throws IOException {
        // The reply must open with an object, and parseEntry then reads its fields into values.
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        FileService.parseEntry(service, parser, values);
    }

    // Streams the input as the raw request body, reporting progress when the listener supports it.
    @Override
    public void prepareConnection(HttpURLConnection httpurlconnection)
            throws IOException {
        // With no stream, the request declares a zero length and nothing is written.
        if (stream == null) {
            httpurlconnection.setRequestProperty("Content-Length", "0");
            return;
        }
        ProgressListener progresslistener = null;
        if (listener != null && (listener instanceof ProgressListener)) {
            progresslistener = (ProgressListener) listener;
        }
        httpurlconnection.setDoOutput(true);
        httpurlconnection.setUseCaches(false);
        httpurlconnection.setRequestProperty("Content-Type", "application/octet-stream");
        // The full size is not known from the stream, so the body goes in chunks; available() only
        // gives the progress its total.
        int i = stream.available();
        httpurlconnection.setChunkedStreamingMode(8192);
        DataOutputStream dataoutputstream = new DataOutputStream(httpurlconnection.getOutputStream());
        byte abyte0[] = new byte[8192];
        try {
            do {
                int j = stream.read(abyte0);
                if (j < 0) {
                    break;
                }
                // A zero-length read writes nothing and reports no progress, but it still reaches
                // the cancel check.
                if (j > 0) {
                    dataoutputstream.write(abyte0, 0, j);
                    if (progresslistener != null) {
                        // size() is the running count of bytes written. If available() gave 20000
                        // and the reads fill the buffer, the calls report 8192, 16384, then 20000
                        // of 20000.
                        progresslistener.onProgress(dataoutputstream.size(), i);
                    }
                }
                checkCancelled();
            } while (true);
        } finally {
            // The output stream is closed even when a read, a write or the cancel check throws.
            HttpUtils.close(dataoutputstream);
        }
    }

}
