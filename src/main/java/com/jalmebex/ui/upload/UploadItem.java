/*
 * One upload's status, source uri and output uri. Equality and hashing use only the source uri,
 * which must be non-null, so lookups match an upload whatever its status or output.
 */
package com.jalmebex.ui.upload;

import android.net.Uri;

public class UploadItem {
    public int status;
    public Uri uri;
    public Uri outputUri;

    public static UploadItem create(Uri src, Uri dst, int status) {
        UploadItem item = new UploadItem();
        item.uri = src;
        item.outputUri = dst;
        item.status = status;
        return item;
    }

    public boolean equals(Object o) {
        return (o instanceof UploadItem) && this.uri.equals(((UploadItem) o).uri);
    }

    public int hashCode() {
        return this.uri.hashCode();
    }
}
