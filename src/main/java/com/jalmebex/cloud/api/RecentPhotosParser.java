/*
 * Pulls a thumbnail URL and a date from only the first element of a JSON "photos" array. It writes
 * them into caller-supplied ContentValues and adds that object to results once. Later elements and
 * all other keys are skipped. An empty or missing array adds nothing to results.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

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
    protected void parseBody(JsonParser parser)
        throws IOException
    {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        while(parser.nextToken() != JsonToken.END_OBJECT)
        {
            String name = parser.currentName();
            parser.nextToken();
            // Any other key, or a "photos" value that is not an array, goes to parser.skipChildren() instead.
            if("photos".equals(name) && parser.currentToken() == JsonToken.START_ARRAY)
            {
                // Counts array elements so that only index 0 is read field by field.
                int i = 0;
                while(parser.nextToken() != JsonToken.END_ARRAY)
                {
                    // Only the first photo supplies the thumbnail and dates; the rest are skipped.
                    if(i == 0)
                    {
                        // The parser sits on the first element's START_OBJECT. This loop walks its
                        // fields up to the matching END_OBJECT, leaving the parser where the outer
                        // loop expects it.
                        while(parser.nextToken() != JsonToken.END_OBJECT)
                        {
                            String field = parser.currentName();
                            parser.nextToken();
                            if("image_url".equals(field))
                                values.put("thumbnail_url", parser.getValueAsString());
                            else
                            if("created_at".equals(field))
                            {
                                // The date is parsed once and stored under two keys, so
                                // last_modified and datetaken always match.
                                long time = PhotoApi.parseDate(parser.getValueAsString());
                                values.put("last_modified", Long.valueOf(time));
                                values.put("datetaken", Long.valueOf(time));
                            } else
                            {
                                parser.skipChildren();
                            }
                        }
                        // Added only after all of the first element's fields are read.
                        results.add(values);
                    } else
                    {
                        parser.skipChildren();
                    }
                    // Runs for every element, including the skipped ones.
                    checkCancelled();
                    i++;
                }
            } else
            {
                parser.skipChildren();
            }
        }
    }

    final ContentValues values;
    final PhotoApi owner;
    final PresizedList results;
}
