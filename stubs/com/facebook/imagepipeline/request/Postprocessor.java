// Stand-in for Fresco (com.facebook.fresco): a step that changes a decoded bitmap before it is shown.
package com.facebook.imagepipeline.request;

import android.graphics.Bitmap;

public interface Postprocessor {
    /** Changes the given mutable bitmap in place. */
    void process(Bitmap bitmap);

    /** Names the processing, so processed and plain copies of one image are cached apart. */
    String getName();
}
