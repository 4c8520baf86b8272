/*
 * Builds the matrix that scales and positions a bitmap inside a circle's bounds, inset by a border
 * on each side and shifted by padding. buildMatrix acts only for CENTER_CROP and dispatches on the
 * segment: a full circle, one of two halves, or one of four quarters, with the segment's index
 * choosing which half or quarter. Each apply method picks a scale from the bitmap's shorter or
 * longer side, then works out x and y offsets. setScale replaces the whole matrix, so in every
 * branch it must run before postTranslate or the translation would be lost.
 */
package app.ui.circle.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

public 
class CircleMatrixBuilder {
    public RectF bounds;
    public float padding;
    public float borderWidth;

    public CircleMatrixBuilder(RectF bounds, float padding, float borderWidth) {
        this.bounds = bounds;
        this.padding = padding;
        this.borderWidth = borderWidth;
    }

    /**
     * Any scale type other than CENTER_CROP gets back an identity matrix.
     */
    public Matrix buildMatrix(ImageView.ScaleType scaleType, Bitmap bitmap, CircleDrawer.CircleSegment segment, boolean isCropped) {

        Matrix matrix = new Matrix();
        switch (scaleType) {
            case CENTER_CROP:
                switch (segment) {
                    case QUARTER_CIRCLE:
                        applyQuarterCircleMatrix(matrix, bitmap, segment);
                        break;
                    case HALF_CIRCLE:
                        applyHalfCircleMatrix(matrix, bitmap, segment, isCropped);
                        break;
                    case FULL_CIRCLE:
                        applyFullCircleMatrix(matrix, bitmap, isCropped);
                }
                break;
        }
        return matrix;
    }

    public final void applyFullCircleMatrix(Matrix matrix, Bitmap bitmap, boolean isCropped) {
        float scale;
        float xDelta = 0;
        float yDelta = 0;
        // Portrait bitmaps are scaled so their width fills the bounds less both borders. For
        // bounds 100 wide, border 5 and a 90x180 bitmap the scale is 1.
        if(bitmap.getHeight() > bitmap.getWidth()) {
            scale = (bounds.width() - borderWidth * 2.0F) / (float) bitmap.getWidth();
            matrix.setScale(scale, scale);
            // Only when cropped is the overflow split vertically: in the example the scaled height
            // is 180, so yDelta = (100 - 180) / 2 = -40, and the image hangs equally above and
            // below.
            if(isCropped) {
                float scaledHeight = scale * (float) bitmap.getHeight();
                float balance = this.bounds.height() - scaledHeight;
                yDelta = balance / 2.0F;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate(this.bounds.left+xDelta, this.bounds.top + yDelta);
        } else {
            // Landscape or square bitmaps are scaled to the height less both borders and are
            // always centered horizontally. A 180x90 bitmap in 100 px bounds with border 5 gets
            // scale 1 and xDelta -40.
            scale = (this.bounds.height() - borderWidth * 2.0F) / (float) bitmap.getHeight();
            float scaledWidth = scale * (float) bitmap.getWidth();
            float balance = bounds.width() - scaledWidth;
            xDelta =  balance / 2;
            yDelta = 0.0F;
            if(isCropped) {
                float scaledHeight = scale * (float) bitmap.getHeight();
                balance = this.bounds.height() - scaledHeight;
                yDelta = balance / 2.0F;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate(bounds.left + xDelta, bounds.top + yDelta);
        }
    }

    public final void applyHalfCircleMatrix(Matrix matrix, Bitmap bitmap, CircleDrawer.CircleSegment segment, boolean isCropped) {
        float xDelta;
        float yDelta;
        float scale;
        // Portrait half: the scale fits the full width, then xDelta is the scaled width minus half
        // the bounds, halved. With bounds 100, border 5 and a 90x180 bitmap, xDelta is 40 and then
        // 20.
        if (bitmap.getWidth() < bitmap.getHeight()) {
            scale = (this.bounds.width() - this.borderWidth * 2.0F) / (float) bitmap.getWidth();
            matrix.setScale(scale, scale);
            float scaledWidth = scale * (float) bitmap.getWidth();
            xDelta = scaledWidth - this.bounds.width() / 2.0F;
            // Index 1 mirrors the shift to the other side, giving -20 in the example above instead
            // of 20.
            if (1 == segment.getSegmentIndex()) {
                xDelta *= -1.0F;
            }

            xDelta /= 2.0F;
            matrix.postTranslate(this.bounds.left + xDelta + this.padding, this.bounds.top + this.padding);
        } else {
            // Landscape half: the bitmap fits half the width less two borders. A 200x100 bitmap in
            // 100 px bounds gets scale 40/200 = 0.2, so its scaled width is 40.
            scale = (this.bounds.width() / 2.0F - this.borderWidth * 2.0F) / (float) bitmap.getWidth();
            xDelta = scale * (float) bitmap.getWidth();
            // Index 1 gives (40 - 50) * -1 = 10, halved to 5. Any other index gives (40 - 150) *
            // -1 = 110, halved to 55, which places the bitmap in the right half.
            if (segment.getSegmentIndex() == 1) {
                xDelta = (xDelta - this.bounds.width() / 2.0F) * -1.0F;
            } else {
                xDelta = (xDelta - this.bounds.width() * 3.0F / 2.0F) * -1.0F;
            }

            xDelta /= 2.0F;
            xDelta += this.padding;
            float scaledHeight = scale * (float) bitmap.getHeight();
            float balance = this.bounds.height() - scaledHeight;
            yDelta = 0.0F;
            // Vertical centering applies only to cropped images: a scaled height of 20 in 100 px
            // bounds gives yDelta 40.
            if (isCropped) {
                yDelta = balance / 2.0F;
            }

            matrix.setScale(scale, scale);
            matrix.postTranslate(this.bounds.left + xDelta, this.bounds.top + this.padding + yDelta);
        }

    }


    public final void applyQuarterCircleMatrix(Matrix matrix, Bitmap bitmap, CircleDrawer.CircleSegment segment) {

        float radius = this.bounds.width() / 2.0F;
        // 2.828 ≈ 2√2: half the side of the square inscribed in the circle
        float side = bounds.width() / 2.828F;
        // For a 100 px circle the radius is 50 and the half side is about 35.36, so delta is about
        // 14.64, the gap between the circle's edge and the inscribed square.
        float delta = radius - side;

        float xDelta, yDelta, scale;

        if(bitmap.getHeight() > bitmap.getWidth()) {

            // Portrait quarter: the bitmap is scaled to half the inner width, so each quarter
            // holds one image one quadrant wide.
            scale = (this.bounds.width() - this.borderWidth * 2.0F) / (float) (bitmap.getWidth() * 2);
            matrix.setScale(scale, scale);
            // Index 1 is the top-left quadrant, 2 bottom-left, 3 top-right and 4 bottom-right. Any
            // other index leaves the image at the bounds' top-left corner.
            switch (segment.getSegmentIndex()) {
                case 2:
                    xDelta = this.padding;
                    yDelta = this.bounds.height() / 2.0F + this.padding;
                    break;
                case 3:
                    xDelta = this.bounds.width() / 2.0F + this.padding;
                    yDelta = this.padding;
                    break;
                case 4:
                    xDelta = this.bounds.width() / 2.0F + this.padding;
                    yDelta = this.bounds.height() / 2.0F + this.padding;
                    break;
                case 1:
                    xDelta = this.padding;
                    yDelta = this.padding;
                    break;
                default:
                    xDelta = 0.0F;
                    yDelta = 0.0F;
            }
            matrix.postTranslate(bounds.left + xDelta, bounds.top + yDelta);


        } else {

            // Landscape quarter: the height is fitted to the inscribed square's half side less two
            // borders, keeping the image inside the circle.
            scale = (this.bounds.height() / 2.828F - this.borderWidth * 2.0F) / (float) bitmap.getHeight();

            // Indices 1 and 2 are pushed right by delta, and indices 1 and 3 are pushed down by
            // delta, so the images in the outer corners move inward toward the circle.
            switch (segment.getSegmentIndex()) {
                case 2:
                    xDelta = this.borderWidth + delta;
                    yDelta = this.bounds.height() / 2.0F + this.padding + this.borderWidth;
                    break;
                case 3:
                    xDelta = this.borderWidth + this.bounds.width() / 2.0F;
                    yDelta = this.padding + this.borderWidth + delta;
                    break;
                case 4:
                    xDelta = this.borderWidth + this.bounds.width() / 2.0F;
                    yDelta = this.padding + this.borderWidth + this.bounds.height() / 2.0F;
                    break;
                case 1:
                    xDelta = this.borderWidth + delta;
                    yDelta = this.borderWidth + (this.padding + delta);
                    break;
                default:
                    xDelta = 0.0F;
                    yDelta = 0.0F;
            }

            matrix.setScale(scale, scale);
            matrix.postTranslate(this.bounds.left + xDelta, this.bounds.top + yDelta);
        }
    }
}
