// Stand-in for androidx.core:core (CompoundButtonCompat): the button tint is set where the framework has it (API 21 and later).
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.CompoundButton;

public final class CompoundButtonCompat {
    private CompoundButtonCompat() {
    }

    public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setButtonTintList(tint);
        }
    }
}
