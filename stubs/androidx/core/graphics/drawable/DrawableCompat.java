// Stand-in for androidx.core:core (DrawableCompat): tinting through the framework Drawable.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {
    private DrawableCompat() {
    }

    /** Framework drawables tint themselves; a mutable copy keeps the tint off other users of the resource. */
    public static Drawable wrap(Drawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
