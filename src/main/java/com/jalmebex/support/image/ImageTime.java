/*
 * Gives a picture's EXIF capture time in milliseconds. It passes 0 to ExifReader.adjust, so a file
 * without a parseable date yields 0.
 */
package com.jalmebex.support.image;

/**
 * When a picture was taken, from its EXIF data.
 */
public class ImageTime {

    /**
     * The original or digitized date in milliseconds, 0 when the file has none.
     */
    public static long getTime(String path) {
        ExifReader reader = ExifReader.open(path, true);
        return reader != null ? reader.adjust(0) : 0;
    }
}
