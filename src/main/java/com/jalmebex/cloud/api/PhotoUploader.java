/*
 * Supports only uploading and deleting photos. getRootId returns a fixed name, and every other
 * operation is inherited. upload sends the title as a form field and reads back the new photo's
 * id.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.jalmebex.support.http.TransferListener;

import java.io.InputStream;
import java.util.TreeMap;

/**
 * Flickr: photos are uploaded and deleted, never listed; the requests are signed by OAuth, the
 * upload's text fields with them.
 */
public class PhotoUploader extends CloudService {

    PhotoUploader(String baseUrl, String token, String[] consumer) {
        super(baseUrl, token, null, consumer, "code");
    }

    @Override
    public String getRootId() {
        return "photos";
    }

    @Override
    public ContentValues upload(String folderId, String name, String mimeType, InputStream in, TransferListener listener) throws Exception {
        TreeMap<String, String> fields = new TreeMap<String, String>();
        fields.put("title", name);
        String[] photoId = new String[1];
        // The fields map goes both to execute and to the handler, so the title becomes part of the
        // request and of the form.
        execute("POST", baseUrl + "upload/", fields, new PhotoUploadRequest(this, true, listener, fields, in, mimeType, photoId));
        // The id is whatever the handler stored in photoId[0], and the name and local time fill
        // the rest.
        return entry(new ContentValues(), photoId[0], name, false, 0, System.currentTimeMillis());
    }

    @Override
    public void delete(String id, TransferListener listener) throws Exception {
        // The photo id travels in the query, so the POST sends a zero-length body.
        execute("POST", baseUrl + "rest/?method=flickr.photos.delete&photo_id=" + encode(id) + "&format=json&nojsoncallback=1",
                new PhotoEmptyBodyRequest(this, false, listener));
    }
}
