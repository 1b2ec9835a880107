package com.jalmebex.PicFolder;

import android.content.Intent;
import android.net.Uri;

import com.jalmebex.ui.browse.FolderListPage;
import com.jalmebex.ui.browse.PicturePage;
import com.jalmebex.ui.browse.ThumbnailPage;

import java.io.File;

class GalleryLaunchTask implements Runnable {
    final GalleryActivity activity;
    final boolean showPreview;
    final Intent intent;
    final boolean showEditor;
    final File file;

    GalleryLaunchTask(GalleryActivity galleryActivity, boolean showPreview, Intent intent, boolean showEditor, File file) {
        this.activity = galleryActivity;
        this.showPreview = showPreview;
        this.intent = intent;
        this.showEditor = showEditor;
        this.file = file;
    }

    /**
     * Pages open in order: the folder list only for preview, thumbnails for preview or editor, and
     * the picture page unless in editor mode. With both flags false, only the picture page opens.
     */
    @Override
    public final void run() {
        if (this.showPreview) {
            this.activity.showPage(FolderListPage.class, this.intent, null);
        }
        if (this.showPreview || this.showEditor) {
            this.activity.showPage(ThumbnailPage.class, GalleryActivity.buildIntent(null, Uri.fromFile(this.file), this.intent), null);
        }
        if (!this.showEditor) {
            this.activity.showPage(PicturePage.class, GalleryActivity.buildIntent(null, Uri.fromFile(this.file), this.intent), null);
        }
    }
}
