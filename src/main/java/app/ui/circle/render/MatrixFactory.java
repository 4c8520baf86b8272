/*
 * Builds matrices that fit a bitmap into a fixed bounds rectangle shifted by padding, either
 * filling the bounds by CENTER_CROP or fitting within the circle's inscribed square by FIT_CENTER.
 * buildScaledMatrix chooses whether applyScaleType runs. computeFitMatrix works alone on bounds
 * passed in by the caller.
 */
package app.ui.circle.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

public 
class MatrixFactory {
    public final RectF bounds;
    public final float padding;

    public MatrixFactory(RectF size, float padding) {
        bounds = size;
        this.padding = padding;
    }

    /**
     * The bounds parameter hides the field of the same name, so only the rectangles passed in are
     * used here. Both branches offset the image by padding plus the size difference between the
     * outer and inner rectangles.
     */
    public Matrix computeFitMatrix(RectF bounds, RectF innerBounds, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        if (bitmap.getHeight() > bitmap.getWidth()) {
            float canvasScaleFactor = innerBounds.width() / (float) bitmap.getWidth();
            matrix.setScale(canvasScaleFactor, canvasScaleFactor);
            matrix.setScale(canvasScaleFactor, canvasScaleFactor);
            matrix.postTranslate(bounds.left + this.padding + bounds.width() - innerBounds.width(), bounds.top + this.padding + bounds.height() - innerBounds.height());
        } else {
            float canvasScaleFactor = innerBounds.height() / (float) bitmap.getHeight();
            // The horizontal slack is computed first and later halved. With padding 2, inner width
            // 80 and a scaled width of 60 it is 4 + 80 - 60 = 24, so the image is shifted 12 to
            // center it.
            float scaledWidth = 2.0F * this.padding + innerBounds.width() - canvasScaleFactor * (float) bitmap.getWidth();
            matrix.setScale(canvasScaleFactor, canvasScaleFactor);
            matrix.postTranslate(bounds.left + scaledWidth / 2.0F + bounds.width() - innerBounds.width(), bounds.top + this.padding + bounds.height() - innerBounds.height());
        }

        return matrix;
    }

    /**
     * CENTER_CROP is applied only to full circles, and FIT_CENTER to any segment. Every other
     * combination returns an identity matrix.
     */
    public Matrix buildScaledMatrix(ImageView.ScaleType scaleType, Bitmap bitmap, CircleDrawer.CircleSegment segment) {
        Matrix matrix = new Matrix();
        switch (scaleType) {
            case CENTER_CROP:
                switch (segment) {
                    case FULL_CIRCLE:
                        applyScaleType(scaleType, matrix, bitmap);
                        return matrix;
                    default:
                        return matrix;
                }
            case FIT_CENTER:
                applyScaleType(scaleType, matrix, bitmap);
        }
        return matrix;

    }


    public final void applyScaleType(ImageView.ScaleType scaleType, Matrix matrix, Bitmap bitmap) {
        float canvasScaleFactor, top_offset, inner_radius, outer_radius;
        RectF bitmapBounds;
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // Portrait bitmaps fill the bounds' width and are anchored at its top-left corner, so
            // any extra height runs past the bottom.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                canvasScaleFactor = bounds.width() / (float) bitmap.getWidth();
                matrix.setScale(canvasScaleFactor, canvasScaleFactor);
                matrix.setScale(canvasScaleFactor, canvasScaleFactor);
                matrix.postTranslate(bounds.left, bounds.top);
            } else {
                canvasScaleFactor = bounds.height() / (float) bitmap.getHeight();
                // Despite the name, this is horizontal slack: bounds 100 wide and a scaled width
                // of 160 give -60, so the image is shifted 30 left to center it.
                top_offset = this.bounds.width() - canvasScaleFactor * (float) bitmap.getWidth();
                matrix.setScale(canvasScaleFactor, canvasScaleFactor);
                matrix.postTranslate(this.bounds.left + top_offset / 2.0F, this.bounds.top);
            }
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            bitmapBounds = new RectF(0.0F, 0.0F, (bitmap.getWidth()), (bitmap.getHeight()));
            // 1.414 ≈ √2: side of the square inscribed in the circle
            inner_radius = Math.max(bounds.width(), bounds.height()) / 1.414F;
            // For bounds of 100 the square's side is about 70.72 and the leftover is 29.28, so
            // innerRect is inset by 14.64 on each side.
            outer_radius = Math.max(bounds.width(), bounds.height()) - inner_radius;
            RectF innerRect = new RectF(bounds.left + outer_radius / 2.0F, bounds.top + outer_radius / 2.0F, bounds.left + outer_radius / 2.0F + inner_radius, bounds.top + outer_radius / 2.0F + inner_radius);
            // CENTER keeps the bitmap's aspect ratio, scales it to fit inside innerRect and
            // centers it there.
            matrix.setRectToRect(bitmapBounds, innerRect, Matrix.ScaleToFit.CENTER);
        }
    }
}
