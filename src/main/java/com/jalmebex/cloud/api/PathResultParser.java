/*
 * Reads a JSON object reply with msg, path and root fields and writes root followed by path into
 * outPath[0]. This happens only when msg is ok and both strings are non-empty; otherwise
 * outPath[0] keeps whatever the caller put there. Other fields are skipped whole.
 */
package com.jalmebex.cloud.api;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

class PathResultParser extends AcceptedRequest {

    final ErrorHandler handler;
    final String[] outPath;

    PathResultParser(ErrorHandler handler, boolean signed, TransferListener token, String[] outPath) {
        super(handler, signed, token);
        this.handler = handler;
        this.outPath = outPath;
    }

    @Override
    protected void parseBody(JsonParser parser) throws IOException {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);

        boolean ok = false;
        String path = "";
        String root = "";
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fname = parser.currentName();
            parser.nextToken();
            if ("msg".equals(fname)) {
                // A later msg field overrides an earlier one; without any msg, ok stays false.
                ok = "ok".equals(parser.getValueAsString());
            } else if ("path".equals(fname)) {
                path = parser.getValueAsString();
            } else if ("root".equals(fname)) {
                root = parser.getValueAsString();
            } else {
                parser.skipChildren();
            }
        }

        // For example, root /home and path /docs/a give /home/docs/a; no separator is added
        // between them.
        if (ok && (path.length() != 0) && (root.length() != 0)) {
            outPath[0] = root + path;
        }
    }
}
