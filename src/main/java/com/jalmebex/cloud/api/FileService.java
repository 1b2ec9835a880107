/*
 * Serves a file store whose item ids are paths. Metadata and folder operations go to baseUrl,
 * while file contents go to contentUrl. Each method passes a URL and a handler to execute, then
 * returns the ContentValues or list that the handler filled during that call. Every metadata
 * object, whether from get, upload or createFolder, becomes one entry through parseEntry. Paths
 * inside the URL pass through encodePath, and paths placed in the query pass through encode.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Dropbox (API v1, root "dropbox"): paths are the ids; files travel through the content URL; the
 * requests are signed by OAuth.
 */
public class FileService extends CloudService {

    /**
     * Downloads and uploads are sent to this host, and every other request goes to baseUrl.
     */
    final String contentUrl;

    FileService(String baseUrl, String contentUrl, String token, String[] consumer) {
        super(baseUrl, token, null, consumer, "error");
        this.contentUrl = contentUrl;
    }

    @Override
    public String getRootId() {
        return "/";
    }

    @Override
    public List<ContentValues> list(String folderId, TransferListener listener) throws Exception {
        PresizedList rows = new PresizedList(16);
        // The parser adds the folder's entries to rows while execute runs, so rows is complete
        // once execute returns.
        execute("GET", baseUrl + "metadata/dropbox" + encodePath(folderId) + "?list=true", new ContentsListParser(this, true, listener, rows));
        return rows;
    }

    @Override
    public ContentValues get(String id, TransferListener listener) throws Exception {
        ContentValues values = new ContentValues();
        // The handler gets no stream here, so it only reads the metadata reply into values.
        execute("GET", baseUrl + "metadata/dropbox" + encodePath(id), new BinaryUploadHandler(this, true, listener, values, null));
        return values;
    }

    @Override
    public void download(String id, String path, TransferListener listener) throws Exception {
        execute("GET", contentUrl + "files/dropbox" + encodePath(id), new ResponseHandler(this, path, listener));
    }

    @Override
    public ContentValues upload(String folderId, String name, String mimeType, InputStream in, TransferListener listener) throws Exception {
        ContentValues values = new ContentValues();
        // The raw stream is sent by PUT to the joined path. The reply's metadata fills values, so
        // the returned id is the one the server stored.
        execute("PUT", contentUrl + "files_put/dropbox" + encodePath(join(folderId, name)), new BinaryUploadHandler(this, true, listener, values, in));
        return values;
    }

    @Override
    public ContentValues createFolder(String parentId, String name, TransferListener listener) throws Exception {
        ContentValues values = new ContentValues();
        // Unlike list and get, this call puts the root in a parameter and sends the path through
        // encode.
        execute("POST", baseUrl + "fileops/create_folder?root=dropbox&path=" + encode(join(parentId, name)),
                new BinaryUploadHandler(this, true, listener, values, null));
        return values;
    }

    @Override
    public void delete(String id, TransferListener listener) throws Exception {
        execute("POST", baseUrl + "fileops/delete?root=dropbox&path=" + encode(id), new EmptyGetHandler(this, false, listener));
    }

    @Override
    public String getShareUrl(String id, TransferListener listener) throws Exception {
        String[] url = new String[1];
        // url[0] holds whatever link the parser found, and it is read after execute returns.
        execute("POST", baseUrl + "shares/dropbox" + encodePath(id), new UrlParser(this, true, listener, url));
        return url[0];
    }

    /**
     * One metadata object; its "modified" time reads as "Tue, 19 Jul 2011 21:55:38 +0000".
     */
    static void parseEntry(FileService service, JsonParser parser, ContentValues values) throws IOException {
        // A missing path falls back to the root "/", and a missing size or time falls back to 0.
        String path = "/";
        boolean folder = false;
        long size = 0, modified = 0;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.currentName();
            // This moves to the field's value so each branch can read it. skipChildren passes over
            // an unknown object or array value as a whole.
            parser.nextToken();
            if ("path".equals(name))
                path = parser.getValueAsString();
            else if ("is_dir".equals(name))
                folder = "true".equals(parser.getValueAsString());
            else if ("bytes".equals(name))
                size = Long.parseLong(parser.getValueAsString());
            else if ("modified".equals(name)) {
                try {
                    // A new formatter is made for each entry, in Locale.US, so day and month names
                    // parse under any device locale. For example, the documented time gives
                    // 1311112538000 ms.
                    modified = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(parser.getValueAsString()).getTime();
                } catch (ParseException e) {
                    // A time that cannot be parsed counts as 0.
                    modified = 0;
                }
            } else
                parser.skipChildren();
        }
        // The path serves as the id, and nameOf takes the display name from it.
        entry(values, path, nameOf(path), folder, size, modified);
    }
}
