/*
 * Persistent list of upload items saved to uploads.bin in the app's files directory. put keeps at
 * most one entry per source uri. Each item is written as a flag int and a status int, followed by
 * the uris that are present as modified UTF strings.
 */
package com.jalmebex.ui.upload;

import android.net.Uri;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.support.io.PersistentList;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UploadStore extends PersistentList {
    public static void save(UploadStore list) {
        list.saveTo(QuickApp.getInstance().getFileStreamPath("uploads.bin"));
    }

    @Override
    public String getName() {
        return "UploadFile";
    }

    public void put(UploadItem item) {
        int pos = indexOf(item);
        // Statuses 1 and 4 remove any stored entry with the same source uri and are never added;
        // other statuses replace that entry in place or append the item.
        if ((item.status == 1) || (item.status == 4)) {
            if (pos != -1) {
                remove(pos);
            }
        } else if (pos != -1) {
            set(pos, item);
        } else {
            add(item);
        }
    }

    @Override
    public Object readElement(DataInputStream is) throws IOException {
        return readItem(is);
    }

    public void writeItem(DataOutputStream os, UploadItem item) throws IOException {
        // bit 0: source uri present, bit 1: output uri present
        int flags = 0;
        if (item.uri != null) {
            flags |= 1;
        }
        if (item.outputUri != null) {
            flags |= 2;
        }
        os.writeInt(flags);
        os.writeInt(item.status);
        if (item.uri != null) {
            os.writeUTF(item.uri.toString());
        }
        if (item.outputUri != null) {
            os.writeUTF(item.outputUri.toString());
        }
    }

    @Override
    public void writeElement(DataOutputStream os, Object object) throws IOException {
        writeItem(os, (UploadItem) object);
    }

    /**
     * Reads the fields in exactly the order writeItem writes them, so a change to one must be
     * matched in the other. A uri whose flag bit is clear stays null.
     */
    public UploadItem readItem(DataInputStream is) throws IOException {
        UploadItem item = new UploadItem();
        int flags = is.readInt();
        item.status = is.readInt();
        if ((flags & 1) != 0) {
            item.uri = Uri.parse(is.readUTF());
        }
        if ((flags & 2) != 0) {
            item.outputUri = Uri.parse(is.readUTF());
        }
        return item;
    }
}
