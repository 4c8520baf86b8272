// Stand-in for com.google.android.material:material (FloatingActionButton): an ImageButton that shows and hides itself with a scale animation.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton on a fixed blue-grey oval with a ripple; show scales it in from zero when it is
 * not visible, and hide scales it to zero and then sets it GONE, whereas the material library
 * takes these default colours from the theme.
 */
public class FloatingActionButton extends ImageButton {
    private final GradientDrawable circle = new GradientDrawable();
    private ColorStateList rippleColor = ColorStateList.valueOf(0x33000000);
    private boolean hiding;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF607D8B);
        updateBackground();
        setScaleType(ScaleType.CENTER);
        setElevation(6 * context.getResources().getDisplayMetrics().density);
    }

    private void updateBackground() {
        setBackground(new RippleDrawable(rippleColor, circle, null));
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        circle.setColor(tint);
        updateBackground();
    }

    public void setRippleColor(int color) {
        rippleColor = ColorStateList.valueOf(color);
        updateBackground();
    }

    public void show() {
        show(null);
    }

    public void show(final OnVisibilityChangedListener listener) {
        hiding = false;
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            setScaleX(0f);
            setScaleY(0f);
        }
        setVisibility(VISIBLE);
        animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(() -> {
            if (listener != null) {
                listener.onShown(this);
            }
        });
    }

    public void hide() {
        hide(null);
    }

    public void hide(final OnVisibilityChangedListener listener) {
        if (getVisibility() != VISIBLE || hiding) {
            return;
        }
        hiding = true;
        animate().cancel();
        animate().scaleX(0f).scaleY(0f).setDuration(150).withEndAction(() -> {
            hiding = false;
            setVisibility(GONE);
            if (listener != null) {
                listener.onHidden(this);
            }
        });
    }

    /** Visible and not on its way out. */
    @Override
    public boolean isShown() {
        return super.isShown() && !hiding;
    }

    public abstract static class OnVisibilityChangedListener {
        public void onShown(FloatingActionButton fab) {
        }

        public void onHidden(FloatingActionButton fab) {
        }
    }
}
