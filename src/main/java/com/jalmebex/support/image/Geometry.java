/*
 * Holds an image's size, sample size, rotation and width-halving flag.
 */
package com.jalmebex.support.image;

public class Geometry {
    public int width;
    public int height;
    public int sampleSize;
    public int rotation;
    public boolean halved;
}
