/*
 * Sends a string as a UTF-8 JSON request body and reads the single-object response into the
 * caller's ContentValues through SyncClient.parseObject. prepareConnection writes the whole body,
 * so it has to run before the connection is opened.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.http.TransferListener;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

class TextBodyRequest extends ResponseHandler {
    final SyncClient client;
    final String body;
    final ContentValues values;

    TextBodyRequest(SyncClient client, boolean flag, TransferListener callback, ContentValues contentValues, String body) {
        super(client, flag, callback);
        this.client = client;
        this.values = contentValues;
        this.body = body;
    }

    @Override
    protected void parseBody(JsonParser parser) throws IOException {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        SyncClient.parseObject(this.client, parser, this.values);
    }

    @Override
    public void prepareConnection(HttpURLConnection httpURLConnection) throws IOException {
        // Encoding first yields the byte count that Content-Length and fixed-length streaming
        // need; a char such as "é" takes 2 bytes, so the count can exceed the string length.
        byte[] bytes = this.body.toString().getBytes("UTF-8");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setRequestProperty("Charset", "UTF-8");
        httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        httpURLConnection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
        // The body then streams without being buffered, and exactly bytes.length bytes must be
        // written.
        httpURLConnection.setFixedLengthStreamingMode(bytes.length);
        DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
        try {
            dataOutputStream.write(bytes);
        } finally {
            // Closed in finally so the stream is released even when write throws.
            HttpUtils.close(dataOutputStream);
        }
    }
}
