/*
 * Reads a JSON object whose "list" array holds photo items, and adds each item that
 * PhotoService.parseItem accepts to the caller's PresizedList. Every element, accepted or not,
 * adds one to counter[0], so the caller can compare the items seen with the items kept.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

class ListResultParser extends ResponseHandler {

    final PhotoService service;
    final int counter[];
    final PresizedList results;

    ListResultParser(PhotoService photoservice, boolean flag, TransferListener c, int ai[],
                     PresizedList presizedlist) {
        super(photoservice, flag, c);
        service = photoservice;
        counter = ai;
        results = presizedlist;
    }

    @Override
    protected void parseBody(JsonParser parser)
            throws IOException {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String s = parser.currentName();
            parser.nextToken();
            if ("list".equals(s) && parser.currentToken() == JsonToken.START_ARRAY) {
                // checkCancelled runs after each element, as the loop's update step.
                for (; parser.nextToken() != JsonToken.END_ARRAY; checkCancelled()) {
                    // The count is only added to and never reset here. With 5 elements of which
                    // parseItem rejects 2, counter[0] grows by 5 and results by 3.
                    counter[0]++;
                    ContentValues contentvalues = new ContentValues(8);
                    if (PhotoService.parseItem(service, parser, contentvalues)) {
                        results.add(contentvalues);
                    }
                }

            } else {
                parser.skipChildren();
            }
        }
    }
}
