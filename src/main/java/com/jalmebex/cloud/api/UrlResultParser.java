package com.jalmebex.cloud.api;

import com.a.a.a.h;
import com.a.a.a.l;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

/**
 * Stores the reply's "url" field in result[0]; result needs at least one slot.
 */
class UrlResultParser extends AcceptedRequest {

    final ErrorHandler handler;
    final String[] result;

    UrlResultParser(ErrorHandler handler, boolean signed, TransferListener token, String[] result) {
        super(handler, signed, token);
        this.handler = handler;
        this.result = result;
    }

    @Override
    protected void parseBody(h jreader) throws IOException {
        CloudService.checkToken(jreader.a(), l.START_OBJECT);

        while (jreader.a() != l.END_OBJECT) {
            String fname = jreader.d();
            jreader.a();
            if ("url".equals(fname)) {
                // If "url" repeats, the last value wins. If it is absent, result[0] is left
                // unchanged.
                result[0] = jreader.f();
            } else {
                jreader.b();
            }
        }
    }
}
