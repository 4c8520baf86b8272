// Stand-in for Fresco (com.facebook.fresco): the size of a loaded image, handed to controller listeners.
package com.facebook.imagepipeline.image;

public interface ImageInfo {
    int getWidth();

    int getHeight();
}
