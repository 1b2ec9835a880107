/*
 * Reads a JSON object from a PhotoService reply and fills the caller's ContentValues with one item
 * from its "list" array. Other top-level fields are skipped whole.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

class SingleItemParser extends ResponseHandler {

    final PhotoService service;
    final ContentValues values;

    SingleItemParser(PhotoService photoservice, boolean flag, TransferListener c, ContentValues contentvalues) {
        super(photoservice, flag, c);
        service = photoservice;
        values = contentvalues;
    }

    // Reads only the first entry of "list" and skips the rest.
    @Override
    protected void parseBody(JsonParser parser)
            throws IOException {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        do {
            if (parser.nextToken() == JsonToken.END_OBJECT) {
                break;
            }
            String s = parser.currentName();
            parser.nextToken();
            if ("list".equals(s) && parser.currentToken() == JsonToken.START_ARRAY) {
                // The counter restarts for each "list" field, so if several appear, the first item
                // of each is parsed into the same values.
                int i = 0;
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    if (i == 0) {
                        // The boolean from parseItem is ignored, and an empty list leaves values
                        // as it was. A 3-item list gives one parseItem call, two skips and three
                        // cancel checks.
                        PhotoService.parseItem(service, parser, values);
                    } else {
                        parser.skipChildren();
                    }
                    checkCancelled();
                    i++;
                }
            } else {
                parser.skipChildren();
            }
        } while (true);
    }
}
