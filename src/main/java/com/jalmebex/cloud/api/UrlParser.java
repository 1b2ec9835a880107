package com.jalmebex.cloud.api;

import com.a.a.a.h;
import com.a.a.a.l;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

/**
 * The result goes back through urlHolder[0]. A repeated "url" key leaves the last value; if the
 * key is missing, the slot keeps whatever the caller put there.
 */
class UrlParser extends ResponseHandler {

    final FileService service;
    final String urlHolder[];

    UrlParser(FileService fileservice, boolean flag, TransferListener c, String as[]) {
        super(fileservice, flag, c);
        service = fileservice;
        urlHolder = as;
    }

    @Override
    protected void parseBody(h h1)
            throws IOException {
        CloudService.checkToken(h1.a(), l.START_OBJECT);
        do {
            if (h1.a() == l.END_OBJECT) {
                break;
            }
            String s = h1.d();
            h1.a();
            if ("url".equals(s)) {
                urlHolder[0] = h1.f();
            } else {
                h1.b();
            }
        } while (true);
    }
}
