package com.jalmebex.cloud.api;

import com.a.a.a.l;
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
    protected void parseBody(com.a.a.a.h parser) throws IOException {
        CloudService.checkToken(parser.a(), l.START_OBJECT);
        while (parser.a() != l.END_OBJECT) {
            String name = parser.d();
            parser.a();
            if ("source".equals(name)) {
                this.urls[0] = parser.f();
            } else if ("picture".equals(name)) {
                this.urls[1] = parser.f();
            } else if ("images".equals(name) && parser.c() == l.START_ARRAY) {
                while (parser.a() != l.END_ARRAY) {
                    // Both start empty, so an entry without "type" is never taken, and a "normal"
                    // entry without "source" stores the empty string.
                    String type = "";
                    String source = "";
                    while (parser.a() != l.END_OBJECT) {
                        String field = parser.d();
                        parser.a();
                        if ("type".equals(field)) {
                            type = parser.f();
                        } else if ("source".equals(field)) {
                            source = parser.f();
                        } else {
                            parser.b();
                        }
                    }
                    // If several entries are "normal", the last one wins.
                    if ("normal".equals(type)) {
                        this.urls[2] = source;
                    }
                    checkCancelled();
                }
            } else {
                parser.b();
            }
        }
    }
}
