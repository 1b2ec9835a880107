package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.a.a.a.h;
import com.a.a.a.l;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

/**
 * Each "photos" entry becomes its own row in results, in array order, with userId passed to
 * parsePhoto.
 */
class PhotoPageParser extends ResponseHandler
{

    PhotoPageParser(PhotoApi photoapi, boolean flag, TransferListener context, String user, PresizedList presizedlist)
    {
        super(photoapi, flag, context);
        owner = photoapi;
        userId = user;
        results = presizedlist;
    }

    @Override
    protected void parseBody(h parser)
        throws IOException
    {
        CloudService.checkToken(parser.a(), l.START_OBJECT);
        while(parser.a() != l.END_OBJECT)
        {
            String name = parser.d();
            parser.a();
            if("photos".equals(name) && parser.c() == l.START_ARRAY)
            {
                while(parser.a() != l.END_ARRAY)
                {
                    // A fresh object per entry, so rows never share fields.
                    ContentValues contentvalues = new ContentValues(8);
                    PhotoApi.parsePhoto(owner, parser, userId, contentvalues);
                    results.add(contentvalues);
                    checkCancelled();
                }
                // Without this, the "photos" name would also reach parser.b() below once the array
                // is done.
                continue;
            }
            // "total_pages" holds a plain value, so there is nothing to skip
            if(!"total_pages".equals(name))
                parser.b();
        }
    }

    final PhotoApi owner;
    final PresizedList results;
    final String userId;
}
