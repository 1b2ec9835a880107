package com.jalmebex.support.image;

import android.media.ExifInterface;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * When a picture was taken, from its EXIF data.
 */
public class ImageTime {

    private static final SimpleDateFormat EXIF_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    /**
     * The original or digitized date in milliseconds, 0 when the file has none.
     */
    public static long getTime(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (date == null)
                date = exif.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
            if (date == null)
                date = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (date != null) {
                synchronized (EXIF_FORMAT) {
                    return EXIF_FORMAT.parse(date).getTime();
                }
            }
        } catch (IOException | ParseException | RuntimeException e) {
            // no readable date
        }
        return 0;
    }
}
