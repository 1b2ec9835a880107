package com.jalmebex.cloud.api;

import com.a.a.a.h;
import com.a.a.a.l;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

/**
 * Parses a JSON object reply and fills outPath[0] with the joined path, but only on a successful
 * reply.
 */
class PathResultParser extends AcceptedRequest {

    final ErrorHandler handler;
    final String[] outPath;

    PathResultParser(ErrorHandler handler, boolean signed, TransferListener token, String[] outPath) {
        super(handler, signed, token);
        this.handler = handler;
        this.outPath = outPath;
    }

    @Override
    protected void parseBody(h jreader) throws IOException {
        CloudService.checkToken(jreader.a(), l.START_OBJECT);

        boolean ok = false;
        String path = "";
        String root = "";
        while (jreader.a() != l.END_OBJECT) {
            String fname = jreader.d();
            jreader.a();
            if ("msg".equals(fname)) {
                ok = "ok".equals(jreader.f());
            } else if ("path".equals(fname)) {
                path = jreader.f();
            } else if ("root".equals(fname)) {
                root = jreader.f();
            } else {
                jreader.b();
            }
        }

        // outPath[0] is left unchanged unless msg is "ok" and both parts are non-empty. No
        // separator is added, so root "/a" plus path "/b" gives "/a/b".
        if (ok && (path.length() != 0) && (root.length() != 0)) {
            outPath[0] = root + path;
        }
    }
}
