// Stand-in for androidx.vectordrawable:vectordrawable (VectorDrawableCompat): the framework loads vector (and other) drawables itself.
package androidx.vectordrawable.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class VectorDrawableCompat {
    private VectorDrawableCompat() {
    }

    /** The drawable resource resId, themed with theme (may be null); null when it cannot be loaded. */
    public static Drawable create(Resources res, int resId, Resources.Theme theme) {
        try {
            return res.getDrawable(resId, theme);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
