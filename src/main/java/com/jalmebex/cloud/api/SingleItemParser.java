package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.a.a.a.h;
import com.a.a.a.l;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

/**
 * Fills the caller's values in place rather than building a new object.
 */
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
    protected void parseBody(h h1)
            throws IOException {
        CloudService.checkToken(h1.a(), l.START_OBJECT);
        do {
            if (h1.a() == l.END_OBJECT) {
                break;
            }
            String s = h1.d();
            h1.a();
            if ("list".equals(s) && h1.c() == l.START_ARRAY) {
                // Only i == 0 goes to parseItem. With an empty array, values is left unchanged,
                // and parseItem's result is ignored.
                int i = 0;
                while (h1.a() != l.END_ARRAY) {
                    if (i == 0) {
                        PhotoService.parseItem(service, h1, values);
                    } else {
                        h1.b();
                    }
                    // Checked for skipped entries too, so a long array can still be cancelled.
                    checkCancelled();
                    i++;
                }
            } else {
                h1.b();
            }
        } while (true);
    }
}
