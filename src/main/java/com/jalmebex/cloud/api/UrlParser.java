/*
 * Pulls the "url" field out of a JSON reply object into urlHolder[0], the caller's one-slot
 * holder, and skips every other field.
 */
package com.jalmebex.cloud.api;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

class UrlParser extends ResponseHandler {

    final FileService service;
    final String urlHolder[];

    UrlParser(FileService fileservice, boolean flag, TransferListener c, String as[]) {
        super(fileservice, flag, c);
        service = fileservice;
        urlHolder = as;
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
            if ("url".equals(s)) {
                // If "url" repeats, the last value wins. If it is absent, urlHolder[0] keeps
                // whatever the caller put there.
                urlHolder[0] = parser.getValueAsString();
            } else {
                parser.skipChildren();
            }
        } while (true);
    }
}
