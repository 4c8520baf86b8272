/*
 * Holds a bitmap, the fill color of the disc behind it, and a flag that selects CircleDrawer's
 * cropped or centered drawing branch.
 */
package app.ui.circle.render;

import android.graphics.Bitmap;

public 
class ImageItem {

    public final Bitmap bitmap;

    public final int color;

    public boolean cropped;

    public ImageItem(Bitmap bitmat, int color, boolean cropped) {

        this.bitmap = bitmat;
        this.color = color;
        this.cropped = cropped;
    }

    public int getColor() {

        return this.color;
    }

    public boolean isCropped() {

        return this.cropped;
    }

    public Bitmap getBitmap() {

        return this.bitmap;
    }
}
