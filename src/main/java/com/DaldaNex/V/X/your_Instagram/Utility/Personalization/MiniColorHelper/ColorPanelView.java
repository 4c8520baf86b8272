/*
 * Draws one circle filled with the current colour and outlined in the border colour; setColor and
 * setBorderColor update the paints and redraw.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Personalization.MiniColorHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: a filled circle with a ring in the border colour.
 */
public class ColorPanelView extends View {

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int color = Color.BLACK;

    public ColorPanelView(Context context) {
        this(context, null);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border width is 2 dp in pixels, for example 6 px at density 3.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.GRAY);
        fillPaint.setColor(color);
    }

    public void setColor(int color) {
        this.color = color;
        fillPaint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // Asks for 40 dp square. resolveSize keeps an exact size and caps at an at-most limit, so
        // at density 3 the 120 px request becomes 100 px under an at-most limit of 100.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = borderPaint.getStrokeWidth();
        // The stroke is centred on the circle's edge, so insetting by a full stroke leaves half of
        // it as a gap: a 120 by 100 view with a 6 px stroke gets radius 44.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
    }
}
