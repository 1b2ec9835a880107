/*
 * Reads a response whose body is one JSON object and passes it to SyncClient.parseObject, which
 * fills the ContentValues supplied by the caller, so results come back through that shared object
 * rather than a return value.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

class ObjectValuesParser extends ResponseHandler {
    final SyncClient client;
    final ContentValues values;

    ObjectValuesParser(SyncClient client, boolean flag, TransferListener callback, ContentValues contentValues) {
        super(client, flag, callback);
        this.client = client;
        this.values = contentValues;
    }

    @Override
    protected void parseBody(JsonParser parser) throws IOException {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        SyncClient.parseObject(this.client, parser, this.values);
    }
}
