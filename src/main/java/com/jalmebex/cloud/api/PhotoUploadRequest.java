/*
 * Uploads a photo as a multipart form and extracts the new photo's id from the text reply.
 * prepareConnection writes the sorted text fields followed by the photo stream. onResponse reads
 * the whole reply, throws ApiFailureException with the reply's "code" on failure, and otherwise
 * stores the id in the caller's one-element array.
 */
package com.jalmebex.cloud.api;

import com.jalmebex.support.http.FormPart;
import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

class PhotoUploadRequest extends ResponseHandler
{

    PhotoUploadRequest(PhotoUploader photouploader, boolean flag, TransferListener context, TreeMap treemap, InputStream inputstream, String type, String photoIdOut[])
    {
        super(photouploader, flag, context);
        owner = photouploader;
        formFields = treemap;
        photoStream = inputstream;
        contentType = type;
        photoId = photoIdOut;
    }

    @Override
    public void onResponse(int code, String message, String charset, InputStream inputstream)
        throws ApiFailureException, IOException
    {
        String body = HttpUtils.readString(inputstream, charset, listener);
        // A refusal comes as <rsp stat="fail"> with status 200.
        if(body.contains("stat=\"fail\""))
            throw new ApiFailureException(CloudService.findField(body, "code"));
        // This is a plain text search, not an XML parse. If either tag is absent, photoId[0] keeps
        // its old value. For "<photoid>42</photoid>", start is 0 and end is 11, so substring(9,
        // 11) gives "42".
        int start = body.indexOf("<photoid>");
        int end = body.indexOf("</photoid>");
        if(start >= 0 && end >= 0)
            photoId[0] = body.substring(start + "<photoid>".length(), end);
    }

    @Override
    public void prepareConnection(HttpURLConnection httpurlconnection)
        throws IOException
    {
        ArrayList arraylist = new ArrayList();
        java.util.Map.Entry entry;
        // TreeMap iterates in key order, so the text parts go out sorted by field name. Each key
        // becomes the part's form-data name. A key that is not a String would throw
        // ClassCastException here.
        for(Iterator iterator = formFields.entrySet().iterator(); iterator.hasNext(); arraylist.add(new FormPart(entry.getValue(), Boolean.valueOf(true), "Content-Disposition", (new StringBuilder()).append("form-data; name=\"").append((String)entry.getKey()).append("\"").toString())))
            entry = (java.util.Map.Entry)iterator.next();

        // The photo part is always added last, after every text field, and is labelled with the
        // caller's content type.
        arraylist.add(new FormPart(photoStream, Boolean.valueOf(false), "Content-Disposition", "form-data; name=\"photo\"; filename=\"photo\"", "Content-Type", contentType));
        HttpUtils.writeMultipart(httpurlconnection, "form-data", listener, arraylist);
    }

    final String contentType;
    final TreeMap formFields;
    /**
     * A one-element array the caller reads after the request completes, to get the returned id.
     */
    final String photoId[];
    final InputStream photoStream;
    final PhotoUploader owner;
}
