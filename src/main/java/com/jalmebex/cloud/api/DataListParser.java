package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.a.a.a.l;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

/**
 * Each element of the top-level "data" array becomes its own ContentValues appended to values;
 * every other top-level field goes through parser.b().
 */
class DataListParser extends ResponseHandler {
    final SyncClient client;
    final PresizedList values;

    DataListParser(SyncClient client, boolean flag, TransferListener callback, PresizedList presizedList) {
        super(client, flag, callback);
        this.client = client;
        this.values = presizedList;
    }

    @Override
    protected void parseBody(com.a.a.a.h parser) throws IOException {
        CloudService.checkToken(parser.a(), l.START_OBJECT);
        while (parser.a() != l.END_OBJECT) {
            String name = parser.d();
            parser.a();
            // A "data" field that is not an array takes the same parser.b() branch as unknown
            // fields.
            if ("data".equals(name) && parser.c() == l.START_ARRAY) {
                while (parser.a() != l.END_ARRAY) {
                    ContentValues contentValues = new ContentValues(8);
                    SyncClient.parseObject(this.client, parser, contentValues);
                    this.values.add(contentValues);
                    // Called once for each element added to values.
                    checkCancelled();
                }
            } else {
                parser.b();
            }
        }
    }
}
