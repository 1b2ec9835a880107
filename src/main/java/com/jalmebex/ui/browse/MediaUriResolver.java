/*
 * Looks up the path in the media index. A found id is appended to the content uri that
 * MediaStoreHelper gives for the type; otherwise a file uri of the path is returned.
 */
package com.jalmebex.ui.browse;

import android.content.ContentUris;
import android.net.Uri;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.MediaStoreHelper;

import java.io.File;

/**
 * The Uri to hand another app for a file: its media index row when it has one, else the file.
 */
class MediaUriResolver {

    static Uri resolve(String path, char type) {
        Integer id = QuickApp.mediaIndex.findId(path, type);
        return id != null ? ContentUris.withAppendedId(MediaStoreHelper.uriFor(type), id) : Uri.fromFile(new File(path));
    }
}
