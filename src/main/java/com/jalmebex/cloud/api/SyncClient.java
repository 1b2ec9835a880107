/*
 * Serves a file store whose ids are URL path segments appended to baseUrl. A folder's contents are
 * at its id followed by /files. parseObject turns every item into an entry, whether it comes from
 * get, a listing, an upload or a new folder. download takes two requests in order, and the first
 * one finds where the content lives. Times are read with PhotoApi.parseDate.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * OneDrive (Live API v5): items have ids such as "file.1", the root is "me/skydrive"; the token
 * goes as access_token.
 */
public class SyncClient extends CloudService {

    SyncClient(String baseUrl, String token, String[] consumer) {
        super(baseUrl, token, "access_token", consumer, "code");
    }

    @Override
    public String getRootId() {
        return "me/skydrive";
    }

    @Override
    public List<ContentValues> list(String folderId, TransferListener listener) throws Exception {
        PresizedList rows = new PresizedList(16);
        // The folder id is appended through encodePath, followed by /files.
        execute("GET", baseUrl + encodePath(folderId) + "/files", new DataListParser(this, true, listener, rows));
        return rows;
    }

    @Override
    public ContentValues get(String id, TransferListener listener) throws Exception {
        ContentValues values = new ContentValues();
        execute("GET", baseUrl + encodePath(id), new ObjectValuesParser(this, true, listener, values));
        return values;
    }

    /**
     * The item's "source" link is fetched first, then the file from there.
     */
    @Override
    public void download(String id, String path, TransferListener listener) throws Exception {
        String[] urls = new String[3];
        // The parser gets three slots, and only urls[0], the source link, is used. The second
        // request depends on it being set here.
        execute("GET", baseUrl + encodePath(id), new PictureSourceParser(this, true, listener, urls));
        // The link is used as given, and the content is saved to path.
        execute("GET", urls[0], new ResponseHandler(this, path, listener));
    }

    @Override
    public ContentValues upload(String folderId, String name, String mimeType, InputStream in, TransferListener listener) throws Exception {
        ContentValues values = new ContentValues();
        // The file name travels inside the multipart part, not in the URL.
        execute("POST", baseUrl + encodePath(folderId) + "/files", new SyncFileUploadRequest(this, true, listener, values, in, name));
        return values;
    }

    @Override
    public ContentValues createFolder(String parentId, String name, TransferListener listener) throws Exception {
        ContentValues values = new ContentValues();
        // A new folder is made by posting a JSON body to its parent. escape lets the name sit
        // inside the quoted JSON string.
        execute("POST", baseUrl + encodePath(parentId), new TextBodyRequest(this, true, listener, values, "{\"name\":\"" + escape(name) + "\"}"));
        return values;
    }

    @Override
    public void delete(String id, TransferListener listener) throws Exception {
        // This sends an HTTP DELETE with no body.
        execute("DELETE", baseUrl + encodePath(id), new EmptyBodyRequest(this, false, listener));
    }

    /**
     * One item: folders and albums are folders; "picture" is its thumbnail.
     */
    static void parseObject(SyncClient client, JsonParser parser, ContentValues values) throws IOException {
        // If absent, id stays null, and a missing type makes the item a file.
        String id = null, title = "", type = "";
        long size = 0, modified = 0;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.currentName();
            parser.nextToken();
            if ("id".equals(name))
                id = parser.getValueAsString();
            else if ("name".equals(name))
                title = parser.getValueAsString();
            else if ("type".equals(name))
                type = parser.getValueAsString();
            else if ("size".equals(name))
                size = Long.parseLong(parser.getValueAsString());
            else if ("updated_time".equals(name))
                modified = PhotoApi.parseDate(parser.getValueAsString());
            else if ("picture".equals(name))
                values.put(THUMBNAIL, parser.getValueAsString());
            else
                parser.skipChildren();
        }
        // Only the types "folder" and "album" make a folder, so any other type, such as "photo",
        // counts as a file.
        entry(values, id, title, "folder".equals(type) || "album".equals(type), size, modified);
    }
}
