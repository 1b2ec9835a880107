/*
 * Uploads one file for SyncClient as a multipart request. prepareConnection runs before the reply
 * and writes the body. parseBody then expects a JSON object and fills the caller's values through
 * SyncClient.parseObject.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.http.FormPart;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Uploads the stream as one multipart field named "file", then reads the object response into
 * values.
 */
class SyncFileUploadRequest extends ResponseHandler {
    final SyncClient client;
    final String fileName;
    final InputStream stream;
    /**
     * This is the caller's map, which is filled when the reply is parsed.
     */
    final ContentValues values;

    SyncFileUploadRequest(SyncClient client, boolean flag, TransferListener callback, ContentValues contentValues, InputStream inputStream, String fileName) {
        super(client, flag, callback);
        this.client = client;
        this.values = contentValues;
        this.stream = inputStream;
        this.fileName = fileName;
    }

    @Override
    protected void parseBody(JsonParser parser) throws IOException {
        // The reply must start with an object. checkToken enforces this before parseObject reads
        // fields up to the object's end.
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        SyncClient.parseObject(this.client, parser, this.values);
    }

    @Override
    public void prepareConnection(HttpURLConnection httpURLConnection) throws IOException {
        // With no stream, the request carries no body and declares a zero length.
        if (this.stream != null) {
            // The file name is escaped because it sits inside a quoted filename parameter; the
            // part is always typed octet-stream.
            HttpUtils.writeMultipart(httpURLConnection, "form-data", listener, new FormPart(this.stream, Boolean.valueOf(false), "Content-Disposition", "form-data; name=\"file\"; filename=\"" + CloudService.escape(this.fileName) + "\"", "Content-Type", "application/octet-stream"));
            return;
        }
        httpURLConnection.setRequestProperty("Content-Length", "0");
    }
}
