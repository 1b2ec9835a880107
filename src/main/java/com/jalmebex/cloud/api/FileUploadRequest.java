package com.jalmebex.cloud.api;

import com.a.a.a.h;
import com.a.a.a.l;
import com.jalmebex.support.net.FormPart;
import com.jalmebex.support.net.NetUtils;
import com.jalmebex.support.net.RequestToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Uploads one file as multipart form data, or sends an empty body when content is null.
 */
class FileUploadRequest extends AcceptedRequest {

    final ErrorHandler handler;
    final InputStream content;
    final String fileName;
    final String mimeType;
    /**
     * Must hold at least two slots, filled by parseBody.
     */
    final String[] result;

    FileUploadRequest(ErrorHandler handler, boolean signed, RequestToken token, InputStream content, String fileName, String mimeType, String[] result) {
        super(handler, signed, token);
        this.handler = handler;
        this.content = content;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.result = result;
    }

    @Override
    protected void parseBody(h jreader) throws IOException {
        CloudService.expectToken(jreader.a(), l.START_OBJECT);

        // result[0] = file_id, result[1] = name
        while (jreader.a() != l.END_OBJECT) {
            String fname = jreader.d();
            jreader.a();
            // A field missing from the reply leaves its slot unchanged.
            if ("name".equals(fname)) {
                result[1] = jreader.f();
            } else if ("file_id".equals(fname)) {
                result[0] = jreader.f();
            } else {
                jreader.b();
            }
        }
    }

    @Override
    public void prepareRequest(HttpURLConnection connection) throws IOException {
        // fileName and mimeType go into the part headers exactly as given.
        if (content != null) {
            // send single file
            NetUtils.writeMultipart(connection, "form-data", monitor, new FormPart(content, false,
                    "Content-Disposition", "form-data; name=\"file\"; filename=\"" + fileName + "\"",
                    "Content-Type", mimeType));
        } else {
            // send nothing
            connection.setRequestProperty("Content-Length", "0");
        }
    }
}
