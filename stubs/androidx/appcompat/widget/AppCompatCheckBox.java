// Stand-in for androidx.appcompat:appcompat (AppCompatCheckBox): a framework CheckBox with the support button tint.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AppCompatCheckBox extends CheckBox {
    public AppCompatCheckBox(Context context) { super(context); }

    public AppCompatCheckBox(Context context, AttributeSet attrs) { super(context, attrs); }

    public AppCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /**
     * Needs API 21, unlike the library call, which tints older releases too.
     */
    public void setSupportButtonTintList(ColorStateList tint) { setButtonTintList(tint); }
}
