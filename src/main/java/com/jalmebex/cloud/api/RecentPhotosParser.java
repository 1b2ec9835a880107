package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.a.a.a.h;
import com.a.a.a.l;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

/**
 * Fills the caller's values from the first "photos" entry only and adds that one object to
 * results, so at most one row is added.
 */
class RecentPhotosParser extends ResponseHandler
{

    RecentPhotosParser(PhotoApi photoapi, boolean flag, TransferListener context, ContentValues contentvalues, 
            PresizedList presizedlist)
    {
        super(photoapi, flag, context);
        owner = photoapi;
        values = contentvalues;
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
            // Any other key, or a "photos" value that is not an array, goes to parser.b() instead.
            if("photos".equals(name) && parser.c() == l.START_ARRAY)
            {
                int i = 0;
                while(parser.a() != l.END_ARRAY)
                {
                    // Only the first photo supplies the thumbnail and dates; the rest are skipped.
                    if(i == 0)
                    {
                        while(parser.a() != l.END_OBJECT)
                        {
                            String field = parser.d();
                            parser.a();
                            if("image_url".equals(field))
                                values.put("thumbnail_url", parser.f());
                            else
                            if("created_at".equals(field))
                            {
                                // Both date columns get the same parsed "created_at" time.
                                long time = PhotoApi.parseDate(parser.f());
                                values.put("last_modified", Long.valueOf(time));
                                values.put("datetaken", Long.valueOf(time));
                            } else
                            {
                                parser.b();
                            }
                        }
                        // With an empty "photos" array this is never reached, so results gets no
                        // row and values stays unchanged.
                        results.add(values);
                    } else
                    {
                        parser.b();
                    }
                    // Runs after every entry, including those not read.
                    checkCancelled();
                    i++;
                }
            } else
            {
                parser.b();
            }
        }
    }

    final ContentValues values;
    final PhotoApi owner;
    final PresizedList results;
}
