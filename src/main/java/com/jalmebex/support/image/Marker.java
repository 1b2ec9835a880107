/*
 * An empty package-private class with no fields or methods.
 */
package com.jalmebex.support.image;

class Marker {
}
