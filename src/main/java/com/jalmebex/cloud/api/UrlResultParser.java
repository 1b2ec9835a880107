/*
 * Reads a JSON object reply and copies its url field into result[0], skipping every other field
 * along with any nested content. If url is absent, result[0] keeps the caller's value; if it
 * repeats, the last one wins.
 */
package com.jalmebex.cloud.api;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

class UrlResultParser extends AcceptedRequest {

    final ErrorHandler handler;
    final String[] result;

    UrlResultParser(ErrorHandler handler, boolean signed, TransferListener token, String[] result) {
        super(handler, signed, token);
        this.handler = handler;
        this.result = result;
    }

    @Override
    protected void parseBody(JsonParser parser) throws IOException {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fname = parser.currentName();
            // Advances to the value; skipChildren passes over objects and arrays whole.
            parser.nextToken();
            if ("url".equals(fname)) {
                result[0] = parser.getValueAsString();
            } else {
                parser.skipChildren();
            }
        }
    }
}
