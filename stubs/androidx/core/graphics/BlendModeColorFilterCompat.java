// Stand-in for androidx.core:core (BlendModeColorFilterCompat): makes a framework BlendModeColorFilter.
package androidx.core.graphics;

import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;

public class BlendModeColorFilterCompat {
    private BlendModeColorFilterCompat() {
    }

    public static ColorFilter createBlendModeColorFilterCompat(int color, BlendModeCompat mode) {
        // Needs API 29; the library falls back below it.
        return new BlendModeColorFilter(color, mode.mode);
    }
}
