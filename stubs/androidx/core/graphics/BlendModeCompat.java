// Stand-in for androidx.core:core (BlendModeCompat): the blend modes the code asks for, each mapped to the framework BlendMode.
package androidx.core.graphics;

import android.graphics.BlendMode;

public enum BlendModeCompat {
    SRC_IN(BlendMode.SRC_IN),
    SRC_ATOP(BlendMode.SRC_ATOP);

    final BlendMode mode;

    BlendModeCompat(BlendMode mode) {
        this.mode = mode;
    }
}
