/*
 * Tints one drawable with a color chosen from the current view state. Each key of colorMap is a
 * state attribute mapped to a tint, and defaultColor applies when no key matches. The constructor
 * registers the drawable for every mapped state plus an empty catch-all state, and onStateChange
 * resets the SRC_IN color filter on every state change.
 */
package app.helpers;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ColorStateDrawable extends StateListDrawable {
    public Map<Integer, Integer> colorMap;
    public int defaultColor;

    public ColorStateDrawable(Drawable drawable, int defaultColor, Map<Integer, Integer> colors) {
        colorMap = colors;
        this.defaultColor = defaultColor;

        drawable.setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);
        if (colors != null) {
            for (int color : colors.keySet()) {
                addState(new int[]{color}, drawable);
            }
        }
        addState(new int[0], drawable);
    }

    public ColorStateDrawable() {
    }

    /**
     * Builds a new instance that maps only the pressed state to pressedColor; it neither reads nor
     * changes this instance's fields.
     */
    public ColorStateDrawable withPressedColor(Drawable drawable, int color, int pressedColor) {
        final Map<Integer, Integer> colors = new HashMap<>();
        colors.put(android.R.attr.state_pressed, pressedColor);
        return new ColorStateDrawable(drawable, color, colors);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public boolean onStateChange(int[] states) {
        if (colorMap == null) {
            super.setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);
            return super.onStateChange(states);
        } else {
            boolean isStateFound = false;
            // Every state is checked. If several states match, the last matching one in the array
            // sets the tint, because break only leaves the inner loop.
            for (final int state : states) {
                for (final Integer color : colorMap.keySet()) {
                    final int mColor = color;
                    if (state == mColor) {
                        super.setColorFilter(colorMap.get(mColor), PorterDuff.Mode.SRC_IN);
                        isStateFound = true;
                        break;
                    }
                }
            }
            if (!isStateFound) {
                super.setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);
            }

        }
        return super.onStateChange(states);
    }
}
