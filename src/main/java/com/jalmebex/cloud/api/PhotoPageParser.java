/*
 * Turns a JSON page of photos into one ContentValues per photo. For each element of the "photos"
 * array, PhotoApi.parsePhoto fills a new map, which is then appended to results. Any other key
 * except "total_pages" has its value skipped whole.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;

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
    protected void parseBody(JsonParser parser)
        throws IOException
    {
        // The body must open with an object. Each pass of the loop reads a key name and then steps
        // onto that key's value.
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        while(parser.nextToken() != JsonToken.END_OBJECT)
        {
            String name = parser.currentName();
            parser.nextToken();
            if("photos".equals(name) && parser.currentToken() == JsonToken.START_ARRAY)
            {
                while(parser.nextToken() != JsonToken.END_ARRAY)
                {
                    // Every array element gets its own map, so results keeps one entry per photo,
                    // in response order.
                    ContentValues contentvalues = new ContentValues(8);
                    PhotoApi.parsePhoto(owner, parser, userId, contentvalues);
                    results.add(contentvalues);
                    // Checked after each photo, so a long page can stop between elements.
                    checkCancelled();
                }
                // Without this, the "photos" name would also reach parser.skipChildren() below once the array
                // is done.
                continue;
            }
            // "total_pages" holds a plain value, so there is nothing to skip
            if(!"total_pages".equals(name))
                parser.skipChildren();
        }
    }

    final PhotoApi owner;
    final PresizedList results;
    final String userId;
}
