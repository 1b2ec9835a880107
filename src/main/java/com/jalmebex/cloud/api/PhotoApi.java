/*
 * Reads a photo feed without writing to it: one user's photos, or a popular feed when userName is
 * empty. list requests pages from photos one after another until a page adds no rows. get builds
 * one folder entry for the user and has a one-photo request fill in the rest. parsePhoto turns
 * each photo object into an entry, and parseDate, which SyncClient also uses, reads ISO 8601
 * times.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 500px: the photos of one user, or the popular ones for an account without a user name, read
 * only, with the consumer key as consumer_key. A photo's id is the address of its image.
 */
public class PhotoApi extends CloudService {

    final String userName;

    PhotoApi(String baseUrl, String userName, String[] consumer) {
        // The consumer key serves as the token and is sent under the parameter name consumer_key.
        super(baseUrl, consumer[0], "consumer_key", consumer, "error");
        this.userName = userName;
    }

    @Override
    public String getRootId() {
        // The root id is the user name itself, which is empty for the popular feed.
        return userName;
    }

    String photos(int page) {
        // For example, user "ann" on page 2 gives "photos?feature=user&username=ann&page=2", and
        // an empty name gives the popular feed.
        String feature = userName.length() == 0 ? "feature=popular" : "feature=user&username=" + encode(userName);
        return baseUrl + "photos?" + feature + "&page=" + page;
    }

    /**
     * Every page, until one comes back empty.
     */
    @Override
    public List<ContentValues> list(String folderId, TransferListener listener) throws Exception {
        PresizedList rows = new PresizedList(16);
        // count holds the size from before each request and starts at -1, so page 1 always runs.
        // If page 3 adds nothing, rows.size() equals count and the loop stops.
        for (int page = 1, count = -1; rows.size() > count; page++) {
            count = rows.size();
            execute("GET", photos(page), new PhotoPageParser(this, true, listener, userName, rows));
        }
        return rows;
    }

    /**
     * The user's folder, with its newest photo as the cover.
     */
    @Override
    public ContentValues get(String id, TransferListener listener) throws Exception {
        // The id and the name are both userName, and the size and time start at 0.
        ContentValues values = entry(new ContentValues(), userName, userName, true, 0, 0);
        // rpp=1 limits the page to a single photo. The parser gets values along with a spare
        // one-row list.
        execute("GET", photos(1) + "&rpp=1", new RecentPhotosParser(this, true, listener, values, new PresizedList(1)));
        return values;
    }

    @Override
    public void download(String id, String path, TransferListener listener) throws Exception {
        // The id is the image address, so it is fetched as it is.
        execute("GET", id, new ResponseHandler(this, path, listener));
    }

    static void parsePhoto(PhotoApi api, JsonParser parser, String userId, ContentValues values) throws IOException {
        // A photo without image_url keeps a null id. A missing name leaves the file name ".jpg".
        String url = null, title = "";
        long taken = 0;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.currentName();
            parser.nextToken();
            if ("image_url".equals(name))
                url = parser.getValueAsString();
            else if ("name".equals(name))
                title = parser.getValueAsString();
            else if ("created_at".equals(name))
                taken = parseDate(parser.getValueAsString());
            else
                parser.skipChildren();
        }
        // Every photo is named as a JPEG with size 0, so "Sunset" becomes "Sunset.jpg".
        entry(values, url, title + ".jpg", false, 0, taken);
        // The image address serves as the thumbnail too.
        values.put(THUMBNAIL, url);
        values.put(TAKEN, taken);
    }

    /**
     * Milliseconds of a time in ISO 8601 with an offset, such as 2013-05-01T10:00:00-04:00 or
     * 2013-01-01T00:00:00+0000; 0 when it cannot be read.
     */
    static long parseDate(String text) {
        try {
            // This rewrites the offset into the +hhmm form that Z accepts. A trailing Z becomes
            // +0000 and -04:00 becomes -0400, while +0000 is left as it is.
            String plain = text.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(plain).getTime();
        } catch (ParseException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }
}
