/*
 * Draws a list of items as circles inside one shared bounds rectangle on a canvas. drawItems walks
 * the list, asks resolveSegment for each position's segment and hands FULL_CIRCLE items to
 * drawItem. drawItem paints a ShaderSource as a circle filled by its shader, or an ImageItem as a
 * colored disc with its bitmap on top, placed by CircleMatrixBuilder or by simple centering. The
 * two paints are shared across items, so each draw sets the shader or color right before drawing
 * with it.
 */
package app.ui.circle.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.AppHelper;

import java.util.List;

public 
class CircleDrawer {
    public final Paint shaderPaint;
    public final Paint fillPaint;
    public final List<Object> items;
    public final RectF bounds;
    /**
     * Read from the circle_border_width dimension through AppHelper and passed to
     * CircleMatrixBuilder, which shrinks the scaled image by twice this value.
     */
    public int borderWidth;
    public AppHelper resourceHelper;

    public CircleDrawer(RectF bounds, Paint shaderPaint, Paint fillPaint, List<Object> shaders, Context context) {

        this.bounds = bounds;
        this.shaderPaint = shaderPaint;
        this.fillPaint = fillPaint;
        this.items = shaders;
        this.resourceHelper = new AppHelper(context);
        this.borderWidth = resourceHelper.dimenToDp(R.dimen.circle_border_width);
    }

    public void drawItems(Canvas canvas) {

        int size = items.size();
        for (int i = 0; i < size; i++) {
            Object object = items.get(i);
            // resolveSegment returns FULL_CIRCLE for every position, so every item reaches
            // drawItem and the default branch is never taken.
            CircleDrawer.CircleSegment segment = resolveSegment(i, size);

            switch (segment) {
                case FULL_CIRCLE:
                    drawItem(canvas, object);
                    break;

                default:
                    break;
            }
        }
    }


    public final void drawItem(Canvas canvas, Object object) {

        if (object instanceof ShaderSource) {
            ShaderSource shaderSource = (ShaderSource) object;
            shaderPaint.setShader(shaderSource.shader);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2.0F, shaderPaint);

        } else if (object instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) object;
            // Cropped images sit on a slightly smaller disc (radius width/2.2, so about 45.5 for a
            // 100 px circle) and are scaled and centered by CircleMatrixBuilder with zero padding.
            if (imageItem.isCropped()) {
                fillPaint.setColor(imageItem.getColor());
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), (float) ((double) bounds.width() / 2.2), fillPaint);

                CircleMatrixBuilder matrixBuilder = new CircleMatrixBuilder(bounds, 0.0F, borderWidth);
                Matrix matrix = matrixBuilder.buildMatrix(ImageView.ScaleType.CENTER_CROP, imageItem.getBitmap(), CircleSegment.FULL_CIRCLE, true);
                canvas.drawBitmap(imageItem.getBitmap(), matrix, null);

            } else {
                fillPaint.setColor(imageItem.getColor());
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2.0F, fillPaint);
                // Halving happens in int before the cast, so a 101 px wide bitmap gives an offset
                // of 50. The translation puts the bitmap's center half the bounds' width and
                // height from the canvas origin.
                float bitmapLeftOffset = (float) (imageItem.getBitmap().getWidth() / 2);
                float bitmapTopOffset = (float) (imageItem.getBitmap().getHeight() / 2);
                Matrix matrix = new Matrix();
                matrix.postTranslate(bounds.width() / 2.0F - bitmapLeftOffset, bounds.height() / 2.0F - bitmapTopOffset);
                canvas.drawBitmap(imageItem.getBitmap(), matrix, null);
            }
        }
    }


    public CircleSegment resolveSegment(int position, int size) {

        CircleSegment circleSegment = CircleSegment.FULL_CIRCLE;

        // The index is position plus one, so the first item gets segment index 1, the numbering
        // CircleMatrixBuilder's half and quarter cases expect.
        return circleSegment.setSegmentIndex(position + 1);
    }

    public enum CircleSegment {

        QUARTER_CIRCLE,
        HALF_CIRCLE,
        FULL_CIRCLE;

        /**
         * The field belongs to the single shared enum constant, so each setSegmentIndex call
         * changes the value seen by every holder of that constant.
         */
        public int segmentIndex;

        CircleSegment() {
        }

        public int getSegmentIndex() {

            return segmentIndex;
        }

        public CircleSegment setSegmentIndex(int segmentIndex) {

            this.segmentIndex = segmentIndex;
            return this;
        }
    }
}
