package app.ui.circle.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A round icon: CircleDrawer paints the item (an ImageItem) into the drawable's bounds. */
public class TintDrawable extends Drawable {

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TintDrawable(Context context) {
        this.context = context;
    }

    /** Replaces what the drawable shows. */
    public void setItem(ImageItem item) {
        items.clear();
        items.add(item);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        new CircleDrawer(new RectF(getBounds()), shaderPaint, fillPaint, items, context).drawItems(canvas);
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
        return PixelFormat.TRANSLUCENT;
    }
}
