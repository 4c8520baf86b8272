// Stand-in for Fresco (com.facebook.fresco): the settings of a drawee hierarchy (progress and failure images, fade).
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchyBuilder {
    final Resources resources;
    int fadeDuration = 300;
    Drawable progressBarImage;
    Drawable failureImage;

    public GenericDraweeHierarchyBuilder(Resources resources) {
        this.resources = resources;
    }

    public static GenericDraweeHierarchyBuilder newInstance(Resources resources) {
        return new GenericDraweeHierarchyBuilder(resources);
    }

    public GenericDraweeHierarchyBuilder setProgressBarImage(Drawable drawable) {
        this.progressBarImage = drawable;
        return this;
    }

    public GenericDraweeHierarchyBuilder setFadeDuration(int millis) {
        this.fadeDuration = millis;
        return this;
    }

    public GenericDraweeHierarchyBuilder setFailureImage(int resourceId) {
        this.failureImage = resources.getDrawable(resourceId, null);
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(this);
    }
}
