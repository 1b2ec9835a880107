package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.a.a.a.h;
import com.a.a.a.l;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

/**
 * Adds one entry per "contents" element to results. Unlike ListResultParser, nothing is filtered
 * and nothing is counted.
 */
class ContentsListParser extends ResponseHandler {

    final FileService service;
    final PresizedList results;

    ContentsListParser(FileService fileservice, boolean flag, TransferListener c, PresizedList presizedlist) {
        super(fileservice, flag, c);
        service = fileservice;
        results = presizedlist;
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
            if ("contents".equals(s) && h1.c() == l.START_ARRAY) {
                while (h1.a() != l.END_ARRAY) {
                    // A fresh ContentValues per element, so entries never share state.
                    ContentValues contentvalues = new ContentValues(13);
                    FileService.parseEntry(service, h1, contentvalues);
                    results.add(contentvalues);
                    // After a cancel, entries already added remain in results.
                    checkCancelled();
                }
            } else {
                h1.b();
            }
        } while (true);
    }
}
