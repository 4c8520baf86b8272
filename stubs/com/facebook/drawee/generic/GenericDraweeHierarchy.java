// Stand-in for Fresco (com.facebook.fresco): what a drawee view shows while loading, on success and on failure.
package com.facebook.drawee.generic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {
    private final int fadeDuration;
    private final Drawable progressBarImage;
    private final Drawable failureImage;
    private ScalingUtils.ScaleType actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
    private ImageView view;

    GenericDraweeHierarchy(GenericDraweeHierarchyBuilder builder) {
        this.fadeDuration = builder.fadeDuration;
        this.progressBarImage = builder.progressBarImage;
        this.failureImage = builder.failureImage;
    }

    /** Binds the hierarchy to the view that shows its images. */
    public void attachTo(ImageView view) {
        this.view = view;
        view.setScaleType(actualImageScaleType.toImageViewScaleType());
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        this.actualImageScaleType = scaleType;
        if (view != null) {
            view.setScaleType(scaleType.toImageViewScaleType());
        }
    }

    public void setProgress() {
        if (view != null && progressBarImage != null) {
            view.setImageDrawable(progressBarImage);
        }
    }

    /** Shows the loaded image, fading it in over the fade duration. */
    public void setImage(Bitmap bitmap) {
        if (view == null) {
            return;
        }
        view.setScaleType(actualImageScaleType.toImageViewScaleType());
        view.setImageBitmap(bitmap);
        if (fadeDuration > 0) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(fadeDuration).start();
        }
    }

    public void setFailure() {
        if (view != null && failureImage != null) {
            view.setImageDrawable(failureImage);
        }
    }
}
