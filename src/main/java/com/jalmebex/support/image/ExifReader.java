/*
 * Reads a picture's EXIF tags through ExifInterface and turns the first date tag found into epoch
 * milliseconds. open builds the reader and, when asked, refuses files without date tags. adjust
 * picks the date and falls back to a time the caller gives. One SimpleDateFormat is shared by all
 * readers and locked during each parse.
 */
package com.jalmebex.support.image;

import android.media.ExifInterface;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The EXIF data of a picture, for the time it was taken.
 */
public class ExifReader {

    /**
     * SimpleDateFormat is not thread-safe, hence the synchronized block around its use in adjust.
     * No time zone is set, so the device's default zone decides the milliseconds for the same tag.
     */
    private static final SimpleDateFormat EXIF_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    private final ExifInterface exif;

    private ExifReader(ExifInterface exif) {
        this.exif = exif;
    }

    /**
     * The reader, or null when the file has no readable EXIF data. dates asks for the date tags.
     */
    public static ExifReader open(String path, boolean dates) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // With dates false, any file ExifInterface can read gives a reader; with dates true,
            // the original or the plain date tag must be present.
            return !dates || exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) != null
                    || exif.getAttribute(ExifInterface.TAG_DATETIME) != null ? new ExifReader(exif) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The taken time in milliseconds, the original date first, else the given time.
     */
    public long adjust(long time) {
        String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (date == null)
            date = exif.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
        if (date == null)
            date = exif.getAttribute(ExifInterface.TAG_DATETIME);
        if (date != null) {
            try {
                synchronized (EXIF_FORMAT) {
                    // A value that does not match the pattern throws ParseException and falls
                    // through to the given time, just like a missing tag.
                    return EXIF_FORMAT.parse(date).getTime();
                }
            } catch (ParseException e) {
                // not a date
            }
        }
        return time;
    }

    public void close() {
    }
}
