/*
 * Decodes pictures from content uris in two passes. A bounds-only decode measures the image, a
 * power-of-two sample size is chosen to fit the requested quality, and the real decode then
 * produces a Picture. A copy of each decoded Picture is kept in a PixelConfigs keyed by uri, and
 * getCached hands out another copy of it. load runs decode on the loader's own AsyncExecutor and
 * posts the result to a Handler, while decode can also be called directly.
 */
package com.jalmebex.support.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jalmebex.bean.CommonFile;
import com.jalmebex.folders.PixelConfigs;
import com.jalmebex.support.async.AsyncExecutor;
import com.jalmebex.support.async.Task;
import com.jalmebex.support.async.TrackedFutureTask;

import java.io.InputStream;

/**
 * Decodes pictures for the viewer on its own executor, beside the tiles' one, and keeps the last
 * ones. A picture decoded smaller than its file is of type 1, so a zoom can ask for it whole.
 */
public class PictureLoader {
    /**
     * Sent to the handler with the decoded picture as obj, which the handler releases.
     */
    public static final int MSG_LOADED = 3001;
    /**
     * Quality: fitting the screen, or whole (up to 4096 pixels a side).
     */
    public static final int SCREEN = 1, FULL = 3;

    private final ContentResolver resolver;
    private final int screenSize;
    private final PixelConfigs cache = new PixelConfigs(4);
    private final AsyncExecutor executor = new AsyncExecutor(1, 2, 4, 5);

    public PictureLoader(ContentResolver resolver, int screenSize) {
        this.resolver = resolver;
        this.screenSize = screenSize;
    }

    /**
     * A copy of the picture last decoded for the Uri, or null.
     */
    public Picture getCached(Uri uri) {
        Picture picture = (Picture) cache.get(uri);
        return picture != null ? picture.copy() : null;
    }

    /**
     * Decodes now, on the calling thread; null when the file cannot be read.
     */
    public Picture decode(Uri uri, int quality) {
        // The options come from a pool and are given back in finally, on every path, including
        // early returns and errors.
        RecycledOptions options = RecycledOptions.obtain();
        try {
            // The first stream is read only for the size; a second stream is opened for the pixels
            // because the first one has already been consumed.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // When isBoundsInvalid rejects the measured bounds, the method gives up before opening
            // a second stream.
            if (options.isBoundsInvalid())
                return null;
            options.setDecodeDefaults();
            int max = quality == FULL ? 4096 : screenSize;
            // Halves the size until the longer side fits. With the sample size at 1 and a 1080
            // screen, a 5000 by 3000 picture ends at sample 8, since 5000/4 = 1250 is still too
            // big and 5000/8 = 625 fits. At FULL it ends at 2, since 2500 is below 4096.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max)
                options.inSampleSize *= 2;
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null)
                return null;
            // Only file uris give a path that ExifInterface can open, so other schemes get no
            // rotation.
            options.rotation = "file".equals(uri.getScheme()) ? rotationOf(uri.getPath()) : 0;
            // The type is 1 exactly when the sample size is above 1, that is when pixels were
            // dropped in decoding.
            Picture picture = new Picture(bitmap, options.inSampleSize > 1 ? 1 : Picture.TYPE_LOCAL, uri, options);
            cache.put(uri, picture.copy());
            return picture;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        } finally {
            RecycledOptions.recycle(options);
        }
    }

    /**
     * Decodes on the executor and sends the picture to the handler; the returned job can be
     * cancelled.
     */
    public TrackedFutureTask load(final CommonFile file, final int quality, final Handler handler) {
        // The caller cancels through the returned task. onDone and onCancel have nothing to clean
        // up, because the picture is handed to the handler as soon as it is decoded.
        return executor.enqueue(new TrackedFutureTask(new Task() {
            @Override
            public Object call() {
                Picture picture = decode(file.getUri(), quality);
                if (picture != null)
                    Message.obtain(handler, MSG_LOADED, picture).sendToTarget();
                return picture;
            }

            @Override
            public void onDone() {
            }

            @Override
            public void onCancel() {
            }
        }));
    }

    static int rotationOf(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // Maps EXIF orientations 6, 3 and 8 to 90, 180 and 270; every other value, and any
            // read error, gives 0.
            return orientation == 6 ? 90 : orientation == 3 ? 180 : orientation == 8 ? 270 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
