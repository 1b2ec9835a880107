package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

/**
 * Each element of the top-level "data" array becomes its own ContentValues appended to values;
 * every other top-level field goes through parser.skipChildren().
 */
class DataListParser extends ResponseHandler {
    final SyncClient client;
    final PresizedList values;

    DataListParser(SyncClient client, boolean flag, TransferListener callback, PresizedList presizedList) {
        super(client, flag, callback);
        this.client = client;
        this.values = presizedList;
    }

    @Override
    protected void parseBody(JsonParser parser) throws IOException {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.currentName();
            parser.nextToken();
            // A "data" field that is not an array takes the same parser.skipChildren() branch as unknown
            // fields.
            if ("data".equals(name) && parser.currentToken() == JsonToken.START_ARRAY) {
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    ContentValues contentValues = new ContentValues(8);
                    SyncClient.parseObject(this.client, parser, contentValues);
                    this.values.add(contentValues);
                    // Called once for each element added to values.
                    checkCancelled();
                }
            } else {
                parser.skipChildren();
            }
        }
    }
}
