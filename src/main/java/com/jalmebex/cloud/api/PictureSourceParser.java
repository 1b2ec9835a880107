/*
 * Walks a JSON response object and writes up to three strings into the caller's array: the
 * top-level "source" and "picture" values and the source of the "images" entry typed "normal".
 * Slots whose field is absent keep whatever the caller put there. Other fields are passed over
 * with skipChildren, and checkCancelled runs after each image entry.
 */
package com.jalmebex.cloud.api;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

class PictureSourceParser extends ResponseHandler {
    final SyncClient client;
    // [0] = "source", [1] = "picture", [2] = source of the "normal" image
    final String[] urls;

    PictureSourceParser(SyncClient client, boolean flag, TransferListener callback, String[] urls) {
        super(client, flag, callback);
        this.client = client;
        this.urls = urls;
    }

    @Override
    protected void parseBody(JsonParser parser) throws IOException {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.currentName();
            parser.nextToken();
            if ("source".equals(name)) {
                this.urls[0] = parser.getValueAsString();
            } else if ("picture".equals(name)) {
                this.urls[1] = parser.getValueAsString();
            } else if ("images".equals(name) && parser.currentToken() == JsonToken.START_ARRAY) {
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    // Reset for each entry so an entry missing a field cannot reuse the previous
                    // entry's value; an entry without "type" never matches "normal".
                    String type = "";
                    String source = "";
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        String field = parser.currentName();
                        parser.nextToken();
                        if ("type".equals(field)) {
                            type = parser.getValueAsString();
                        } else if ("source".equals(field)) {
                            source = parser.getValueAsString();
                        } else {
                            parser.skipChildren();
                        }
                    }
                    // When several entries are typed "normal", the last one wins, since each
                    // overwrites slot 2.
                    if ("normal".equals(type)) {
                        this.urls[2] = source;
                    }
                    checkCancelled();
                }
            } else {
                parser.skipChildren();
            }
        }
    }
}
