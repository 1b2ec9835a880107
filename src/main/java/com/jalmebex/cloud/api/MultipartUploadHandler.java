/*
 * Uploads a stream to a PhotoService as a multipart form with a single part. It then reads the
 * reply object into the caller's ContentValues through PhotoService.parseItem, whether or not
 * parseItem accepts it.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.FormPart;
import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class MultipartUploadHandler extends ResponseHandler {

    final PhotoService service;
    final ContentValues values;
    final InputStream stream;
    final String fileName;

    MultipartUploadHandler(PhotoService photoservice, boolean flag, TransferListener c1, ContentValues contentvalues, InputStream inputstream, String s) {
        super(photoservice, flag, c1);
        service = photoservice;
        values = contentvalues;
        stream = inputstream;
        fileName = s;
    }

    @Override
    protected void parseBody(JsonParser parser)
            throws IOException {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);
        PhotoService.parseItem(service, parser, values);
    }

    @Override
    public void prepareConnection(HttpURLConnection httpurlconnection)
            throws IOException {
        if (stream != null) {
            // The part is named file with filename file, and the fileName field is given as the
            // value of the part's Content-Type header. The listener is handed over along with the
            // form.
            HttpUtils.writeMultipart(httpurlconnection, "form-data", listener, new FormPart[]{
                    new FormPart(stream, Boolean.valueOf(false), "Content-Disposition", "form-data; name=\"file\"; filename=\"file\"", "Content-Type", fileName)
            });
            return;
        } else {
            // Without a stream no form is written, and the request declares a zero length.
            httpurlconnection.setRequestProperty("Content-Length", "0");
            return;
        }
    }

}
