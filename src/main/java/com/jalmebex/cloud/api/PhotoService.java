/*
 * Serves a file store addressed by path through one endpoint, and call builds every URL from a
 * method name and the encoded path. parseItem turns listing and metadata replies into entries and
 * drops files that are neither pictures nor videos. Uploads go as multipart, and a name that is
 * already taken gets a new copy. createFolder and delete do not read any result, so createFolder
 * builds its entry locally.
 */
package com.jalmebex.cloud.api;

import android.content.ContentValues;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.support.file.FileTypes;
import com.jalmebex.support.http.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Baidu PCS: paths under the app's folder are the ids; the token goes as access_token.
 */
public class PhotoService extends CloudService {

    PhotoService(String baseUrl, String token, String[] consumer) {
        // The token travels as the access_token parameter.
        super(baseUrl, token, "access_token", consumer, "error_code");
    }

    @Override
    public String getRootId() {
        // Every id lives under this folder.
        return "/apps/pictures";
    }

    String call(String method, String path) {
        return baseUrl + "file?method=" + method + "&path=" + encode(path);
    }

    @Override
    public List<ContentValues> list(String folderId, TransferListener listener) throws Exception {
        PresizedList rows = new PresizedList(16);
        // The handler gets a one-slot int array alongside rows, and it adds the kept entries to
        // rows.
        execute("GET", call("list", folderId), new ListResultParser(this, true, listener, new int[1], rows));
        return rows;
    }

    @Override
    public ContentValues get(String id, TransferListener listener) throws Exception {
        ContentValues values = new ContentValues();
        execute("GET", call("meta", id), new SingleItemParser(this, true, listener, values));
        return values;
    }

    @Override
    public void download(String id, String path, TransferListener listener) throws Exception {
        execute("GET", call("download", id), new ResponseHandler(this, path, listener));
    }

    @Override
    public ContentValues upload(String folderId, String name, String mimeType, InputStream in, TransferListener listener) throws Exception {
        ContentValues values = new ContentValues();
        // With ondup=newcopy, a name that is already taken gets a new copy instead of replacing
        // the old file.
        execute("POST", call("upload", join(folderId, name)) + "&ondup=newcopy",
                new MultipartUploadHandler(this, true, listener, values, in, mimeType));
        return values;
    }

    @Override
    public ContentValues createFolder(String parentId, String name, TransferListener listener) throws Exception {
        String path = join(parentId, name);
        // The reply is not read, so the entry below is built from the joined path and the local
        // clock.
        execute("POST", call("mkdir", path), new EmptyPostHandler(this, false, listener));
        return entry(new ContentValues(), path, name, true, 0, System.currentTimeMillis());
    }

    @Override
    public void delete(String id, TransferListener listener) throws Exception {
        execute("POST", call("delete", id), new EmptyPostHandler(this, false, listener));
    }

    /**
     * One entry of a listing; false for a file that is neither a picture nor a video.
     */
    static boolean parseItem(PhotoService service, JsonParser parser, ContentValues values) throws IOException {
        // If the object has no path, path stays null and the entry is dropped.
        String path = null;
        boolean folder = false;
        long size = 0, modified = 0;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.currentName();
            parser.nextToken();
            // isdir counts as a folder only when it reads "1". mtime is in seconds and is scaled
            // to milliseconds, so 1367402400 becomes 1367402400000.
            if ("path".equals(name))
                path = parser.getValueAsString();
            else if ("isdir".equals(name))
                folder = "1".equals(parser.getValueAsString());
            else if ("size".equals(name))
                size = Long.parseLong(parser.getValueAsString());
            else if ("mtime".equals(name))
                modified = Long.parseLong(parser.getValueAsString()) * 1000;
            else
                parser.skipChildren();
        }
        // Folders always pass. A file whose name FileTypes maps to type 0 is skipped, and values
        // stays unfilled.
        if (path == null || !folder && FileTypes.typeFromName(path) == 0)
            return false;
        entry(values, path, nameOf(path), folder, size, modified);
        return true;
    }
}
