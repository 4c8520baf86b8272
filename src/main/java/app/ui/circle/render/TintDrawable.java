/*
 * Draws a round icon by building a fresh CircleDrawer on every draw, with the current bounds, the
 * two shared paints and the item list, then draws the badge over the same bounds. setAlpha and
 * setColorFilter change both paints, so they act on whatever the drawer paints with them.
 */
package app.ui.circle.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.core.base.common.modules.bubbles.framework.drawable.badge.TextStyleBuilder;

import java.util.ArrayList;
import java.util.List;

/** A round icon: CircleDrawer paints the item (an ImageItem) into the drawable's bounds, with an optional badge on top. */
public class TintDrawable extends Drawable {

    private final Context context;
    /**
     * Holds at most one item, since setItem clears the list before adding. Until setItem is
     * called, draw passes an empty list.
     */
    private final List<Object> items = new ArrayList<>();
    private final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextStyleBuilder badge;

    public TintDrawable(Context context) {
        this.context = context;
    }

    /** Replaces what the drawable shows. */
    public void setItem(ImageItem item) {
        items.clear();
        items.add(item);
        invalidateSelf();
    }

    /** Draws a badge (count text in a small circle) over the icon. */
    public void setTextStyle(TextStyleBuilder style) {
        badge = style;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The drawer and the RectF are made anew each time, so a change of bounds takes effect on
        // the next draw.
        new CircleDrawer(new RectF(getBounds()), shaderPaint, fillPaint, items, context).drawItems(canvas);
        if (badge != null) {
            badge.draw(canvas, new RectF(getBounds()));
        }
    }

    @Override
    public void setAlpha(int alpha) {
        shaderPaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shaderPaint.setColorFilter(colorFilter);
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever alpha is set.
        return PixelFormat.TRANSLUCENT;
    }
}
