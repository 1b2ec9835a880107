/*
 * Queues thumbnail requests on a TaskRunner. loadThumbnail packs the fill flag into arg1 and the
 * item and listener into objs, and createTask turns these into a Request. handleTask runs decode
 * on the worker thread and posts any result to the listener through a main-looper handler. decode
 * reads content uris through the resolver, videos through ThumbnailUtils and files with
 * power-of-two subsampling. It then applies the EXIF rotation and scales the result to
 * QuickApp.thumbnailSize.
 */
package com.jalmebex.folders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.support.async.TaskNode;
import com.jalmebex.support.async.TaskRunner;
import com.jalmebex.support.file.FileTypes;
import com.jalmebex.support.image.BitmapImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes thumbnails of QuickApp.thumbnailSize on its own thread, one at a time in the order
 * asked, and hands each to its listener on the main thread. An item is a FolderItem or a File.
 */
public class ThumbnailLoader extends TaskRunner {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * scaleToFill crops the picture to fill the thumbnail; otherwise all of it fits inside. The
     * listener is not called when the file cannot be decoded.
     */
    public boolean loadThumbnail(Object item, boolean scaleToFill, ThumbnailListener listener) {
        return submit(0, scaleToFill ? 1 : 0, 0, item, listener);
    }

    @Override
    protected TaskNode createTask(int what, int arg1, int arg2, Object... objs) {
        // objs[0] is the item and objs[1] the listener, in the order loadThumbnail submits them.
        return new Request(objs[0], arg1 == 1, (ThumbnailListener) objs[1]);
    }

    @Override
    protected int handleTask(TaskNode task) {
        final Request request = (Request) task;
        // decode runs on the runner's thread; only the listener call is posted to the main thread.
        final BitmapImage image = decode(request.item, request.scaleToFill);
        // A failed decode posts nothing, so the listener is never called for that item.
        if (image != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    request.listener.onThumbnailLoaded(request.item, image);
                }
            });
        }
        return 0;
    }

    /**
     * A file of the device by its path; a file of a provider (CommonFile) without one by its uri.
     */
    static String pathOf(Object item) {
        if (item instanceof CommonFile)
            return ((CommonFile) item).getPath() != null ? ((CommonFile) item).getPath() : ((CommonFile) item).getUri().toString();
        // Any other item is cast to File, so an object of another type throws ClassCastException.
        return item instanceof FolderItem ? ((FolderItem) item).getPath() : ((File) item).getPath();
    }

    static BitmapImage decode(Object item, boolean scaleToFill) {
        String path = pathOf(item);
        // The type comes from the item when it carries one, and otherwise from the file name.
        char type = item instanceof FolderItem ? ((FolderItem) item).type
                : item instanceof CommonFile ? ((CommonFile) item).getType() : FileTypes.typeFromName(path);
        int width = QuickApp.thumbnailSize.width, height = QuickApp.thumbnailSize.height;
        Bitmap bitmap;
        // Content streams are decoded at full size without subsampling; the scale step below then
        // shrinks them.
        if (path.startsWith("content://")) {
            try (InputStream in = QuickApp.getInstance().getContentResolver().openInputStream(android.net.Uri.parse(path))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        } else if (type == 'V') {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the bounds into outWidth and outHeight and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // inSampleSize doubles while one more halving would still cover the thumbnail on both
            // sides. For a 4000x3000 picture and a 200x150 thumbnail it goes 1, 2, 4, 8, 16 and
            // stops, since 4000/32 is 125, below 200. The picture is then decoded at about
            // 250x187. When the bounds cannot be read, outWidth is not positive and the loop does
            // not run.
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height)
                options.inSampleSize *= 2;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        // A null bitmap covers unreadable files, videos with no frame and streams that are not
        // images.
        if (bitmap == null)
            return null;
        // A picture turned by its EXIF orientation shows turned.
        int rotation = 0;
        if (type == 'I') {
            try {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                // EXIF orientations 6, 3 and 8 need turns of 90, 180 and 270 degrees clockwise to
                // show upright; 1 and the mirrored values leave the rotation at 0.
                rotation = orientation == 6 ? 90 : orientation == 3 ? 180 : orientation == 8 ? 270 : 0;
            } catch (IOException | RuntimeException e) {
                // no EXIF data
            }
        }
        BitmapImage full = new BitmapImage(bitmap, 0, rotation);
        BitmapImage thumbnail = full.scaled(width, height, scaleToFill, Bitmap.Config.ARGB_8888);
        // The full-size image is released at once, so only the scaled copy's reference leaves
        // decode, and the listener owns that one.
        full.release();
        return thumbnail;
    }

    /**
     * One thumbnail to decode; the same item for the same listener is asked once.
     */
    static class Request extends TaskNode {
        final Object item;
        final boolean scaleToFill;
        final ThumbnailListener listener;

        Request(Object item, boolean scaleToFill, ThumbnailListener listener) {
            this.item = item;
            this.scaleToFill = scaleToFill;
            this.listener = listener;
        }

        @Override
        public boolean matches(int what, int arg1, int arg2, Object... objs) {
            // Paths are compared rather than item objects, so a File and a FolderItem for the same
            // path match; the fill flag is not compared.
            return pathOf(item).equals(pathOf(objs[0])) && listener == objs[1];
        }
    }
}
