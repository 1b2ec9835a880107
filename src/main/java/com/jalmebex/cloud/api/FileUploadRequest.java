/*
 * Uploads one file as a multipart form-data part named file, or sends an empty body when content
 * is null, then reads the JSON reply into the caller's result array. parseBody sets result[0] from
 * file_id and result[1] from name. A key that is absent leaves its slot unchanged, and a repeated
 * key keeps its last value.
 */
package com.jalmebex.cloud.api;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.FormPart;
import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class FileUploadRequest extends AcceptedRequest {

    final ErrorHandler handler;
    final InputStream content;
    final String fileName;
    final String mimeType;
    final String[] result;

    FileUploadRequest(ErrorHandler handler, boolean signed, TransferListener token, InputStream content, String fileName, String mimeType, String[] result) {
        super(handler, signed, token);
        this.handler = handler;
        this.content = content;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.result = result;
    }

    @Override
    protected void parseBody(JsonParser parser) throws IOException {
        CloudService.checkToken(parser.nextToken(), JsonToken.START_OBJECT);

        // result[0] = file_id, result[1] = name
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fname = parser.currentName();
            // Moves onto the field's value so getValueAsString can read it; skipChildren then
            // passes over a nested object or array whole, and does nothing for a plain value.
            parser.nextToken();
            if ("name".equals(fname)) {
                result[1] = parser.getValueAsString();
            } else if ("file_id".equals(fname)) {
                result[0] = parser.getValueAsString();
            } else {
                parser.skipChildren();
            }
        }
    }

    /**
     * The inherited listener is handed to writeMultipart along with the single part.
     */
    @Override
    public void prepareConnection(HttpURLConnection connection) throws IOException {
        // The file name is escaped inside its quotes; mimeType goes in as given.
        if (content != null) {
            // send single file
            HttpUtils.writeMultipart(connection, "form-data", listener, new FormPart(content, false,
                    "Content-Disposition", "form-data; name=\"file\"; filename=\"" + CloudService.escape(fileName) + "\"",
                    "Content-Type", mimeType));
        } else {
            // send nothing
            connection.setRequestProperty("Content-Length", "0");
        }
    }
}
