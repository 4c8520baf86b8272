// Stand-in for Fresco (com.facebook.fresco): loads an image into the drawee view it is set on.
package com.facebook.drawee.interfaces;

import com.facebook.drawee.view.SimpleDraweeView;

public interface DraweeController {
    /** Starts the load for the view; the view calls it from setController. */
    void onAttach(SimpleDraweeView view);

    /** The view calls it when another controller replaces this one. */
    void onDetach();
}
