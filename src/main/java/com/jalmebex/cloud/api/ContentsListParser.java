/*
 * Reads a JSON object whose "contents" array lists file entries. Each entry becomes a new
 * ContentValues through FileService.parseEntry and is appended to the caller's PresizedList. Every
 * other top-level field is skipped whole.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

class ContentsListParser extends ResponseHandler {

    final FileService service;
    final PresizedList results;

    ContentsListParser(FileService fileservice, boolean flag, TransferListener c, PresizedList presizedlist) {
        super(fileservice, flag, c);
        service = fileservice;
        results = presizedlist;
    }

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
            // A "contents" field that is not an array falls to the else branch and is skipped like
            // any other field.
            if ("contents".equals(s) && parser.currentToken() == JsonToken.START_ARRAY) {
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    ContentValues contentvalues = new ContentValues(13);
                    // The loop needs parseEntry to leave the parser on the entry's closing token,
                    // so that the next nextToken yields the next entry or END_ARRAY.
                    FileService.parseEntry(service, parser, contentvalues);
                    results.add(contentvalues);
                    checkCancelled();
                }
            } else {
                parser.skipChildren();
            }
        } while (true);
    }
}
