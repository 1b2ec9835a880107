package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.a.a.a.h;
import com.a.a.a.l;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

/**
 * Adds each accepted "list" entry to results. counter[0] counts every entry seen, including ones
 * parseItem rejects.
 */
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
    protected void parseBody(h h1)
            throws IOException {
        CloudService.checkToken(h1.a(), l.START_OBJECT);
        while (h1.a() != l.END_OBJECT) {
            String s = h1.d();
            h1.a();
            if ("list".equals(s) && h1.c() == l.START_ARRAY) {
                // Cancellation is checked after each entry. Entries already added stay in results.
                for (; h1.a() != l.END_ARRAY; checkCancelled()) {
                    counter[0]++;
                    ContentValues contentvalues = new ContentValues(8);
                    if (PhotoService.parseItem(service, h1, contentvalues)) {
                        results.add(contentvalues);
                    }
                }

            } else {
                h1.b();
            }
        }
    }
}
