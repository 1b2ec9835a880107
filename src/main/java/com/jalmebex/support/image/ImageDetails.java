/*
 * A plain record of an image's size, sample size, rotation, timestamp, MIME type and name or path;
 * the copy constructor copies every field from another instance.
 */
package com.jalmebex.support.image;

/**
 * Basic information of the image.
 */
public class ImageDetails {
    public float[] matrixValues;
    public String mimeType;
    public String displayName;
    public String filePath;
    public int width;
    public int height;
    public int sampleSize;
    public int rotation;
    public long timestamp;

    public ImageDetails() {
    }

    public ImageDetails(ImageDetails rhs) {
        this.width = rhs.width;
        this.height = rhs.height;
        this.sampleSize = rhs.sampleSize;
        this.rotation = rhs.rotation;
        this.timestamp = rhs.timestamp;
        // The array is shared, not copied, so a change made through either object shows in both.
        this.matrixValues = rhs.matrixValues;
        this.mimeType = rhs.mimeType;
        this.displayName = rhs.displayName;
        this.filePath = rhs.filePath;
    }
}
