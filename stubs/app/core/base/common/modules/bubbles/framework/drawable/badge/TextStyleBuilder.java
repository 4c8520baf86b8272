// Stand-in for the chat-head library's badge style: the count text, its sizes, alpha and colours, and the drawing of the badge on a head's icon.
package app.core.base.common.modules.bubbles.framework.drawable.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class TextStyleBuilder {

    private float radius;
    private float textSize;
    private String text = "";
    private int alpha = 255;
    private int textColor = Color.WHITE;
    private int badgeColor = Color.RED;

    /** Badge circle radius and text size, in pixels. */
    public TextStyleBuilder setSizes(float radius, float textSize) {
        this.radius = radius;
        this.textSize = textSize;
        return this;
    }

    public TextStyleBuilder setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public TextStyleBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public TextStyleBuilder setColors(int textColor, int badgeColor) {
        this.textColor = textColor;
        this.badgeColor = badgeColor;
        return this;
    }

    /** Draws the badge at the top right corner of bounds: a filled circle with the text centred in it. */
    public void draw(Canvas canvas, RectF bounds) {
        float r = radius > 0 ? radius : bounds.width() / 6f;
        float cx = bounds.right - r;
        float cy = bounds.top + r;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(badgeColor);
        fill.setAlpha(alpha);
        canvas.drawCircle(cx, cy, r, fill);
        Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
        label.setColor(textColor);
        label.setAlpha(alpha);
        label.setTextSize(textSize > 0 ? textSize : r);
        label.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, cx, cy - (label.descent() + label.ascent()) / 2f, label);
    }
}
