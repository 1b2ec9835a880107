/*
 * Serves a file store whose item ids are paths under the app folder root. Each method builds a URL
 * from baseUrl, hands it with a response handler to the inherited execute, and reads the small
 * arrays that handler filled only after execute returns. An upload takes two requests in order:
 * the first fetches the upload host, and the second posts the file to that host. Every status
 * routed to handleStatus ends the call with an ApiFailureException.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.jalmebex.support.http.TransferListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Kuaipan (root "app_folder"): paths are the ids; an upload goes to the address that
 * upload_locate gives; a download follows a redirect with its cookie; the requests are signed by
 * OAuth.
 */
public class ErrorHandler extends CloudService {

    ErrorHandler(String baseUrl, String token, String[] consumer) {
        super(baseUrl, token, null, consumer, "msg");
    }

    @Override
    public String getRootId() {
        return "/";
    }

    String call(String op, String path) {
        // op names the fileops endpoint, such as "delete". The root is always app_folder, and the
        // path is added to the query through encode.
        return baseUrl + "fileops/" + op + "?root=app_folder&path=" + encode(path);
    }

    @Override
    public void download(String id, String path, TransferListener listener) throws Exception {
        execute("GET", call("download_file", id), new FileDownloadRequest(this, null, listener, path));
    }

    @Override
    public ContentValues upload(String folderId, String name, String mimeType, InputStream in, TransferListener listener) throws Exception {
        String[] url = new String[1];
        // url[0] holds the host from this first request and is read only after execute returns.
        // "1/fileops/upload_file" is appended to it directly, with no separator added.
        execute("GET", baseUrl + "fileops/upload_locate", new UrlResultParser(this, true, listener, url));
        String[] result = new String[2];
        String path = join(folderId, name);
        // overwrite=true sets the server to replace a file of the same name.
        execute("POST", url[0] + "1/fileops/upload_file?overwrite=true&root=app_folder&path=" + encode(path),
                new FileUploadRequest(this, true, listener, in, name, mimeType, result));
        // When the reply gave a name in result[1], that name replaces the local one. The id is the
        // joined path, and the time comes from the local clock.
        return entry(new ContentValues(), path, result[1] != null ? result[1] : name, false, 0, System.currentTimeMillis());
    }

    @Override
    public ContentValues createFolder(String parentId, String name, TransferListener listener) throws Exception {
        String[] path = new String[1];
        execute("GET", call("create_folder", join(parentId, name)), new PathResultParser(this, true, listener, path));
        // The returned path is cut at its first slash, so a reply such as "x/a/b" gives the id
        // "/a/b". A reply with no slash makes substring(-1) throw.
        return entry(new ContentValues(), path[0].substring(path[0].indexOf('/')), name, true, 0, System.currentTimeMillis());
    }

    @Override
    public void delete(String id, TransferListener listener) throws Exception {
        execute("GET", call("delete", id), new AcceptedRequest(this, false, listener));
    }

    /**
     * A reply that is not the result (202: not ready yet, or another code) fails the call with its
     * message.
     */
    void handleStatus(int code, String body) throws ApiFailureException, IOException {
        // The error text is the body's errorField when present. Otherwise the message is the code
        // followed by the raw body, such as "500 Internal".
        String message = findField(body, errorField);
        throw new ApiFailureException(message != null ? message : code + " " + body);
    }
}
