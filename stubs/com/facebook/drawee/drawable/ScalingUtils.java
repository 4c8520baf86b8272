// Stand-in for Fresco (com.facebook.fresco): how the actual image is scaled into its view.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public final class ScalingUtils {
    private ScalingUtils() {
    }

    /**
     * Fresco offers more scale types; this stub has two, mapped to ImageView's.
     */
    public static final class ScaleType {
        public static final ScaleType CENTER_CROP = new ScaleType(ImageView.ScaleType.CENTER_CROP);
        public static final ScaleType FIT_CENTER = new ScaleType(ImageView.ScaleType.FIT_CENTER);

        private final ImageView.ScaleType imageViewScaleType;

        private ScaleType(ImageView.ScaleType imageViewScaleType) {
            this.imageViewScaleType = imageViewScaleType;
        }

        public ImageView.ScaleType toImageViewScaleType() {
            return imageViewScaleType;
        }
    }
}
