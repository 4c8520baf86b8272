/*
 * Draws a horizontal row of page-indicator dots: one dot per page in the accent color, then the
 * current page's dot drawn again on top in the main color. Callers supply the page count and
 * current index through the two setters, and each setter triggers a redraw. The size comes from
 * one dimension resource: each dot is spaced one diameter apart, so with a radius of 8 px and 4
 * pages the wanted width is 64 px and the wanted height is 16 px plus vertical padding.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.BaseAppIntro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.PreferenceStore;

public class CircleIndicatorView extends View {

    /**
     * Number of dots to draw; it also sets the wanted width in measureWidth.
     */
    public int pageIndicators;
    /**
     * Zero-based index of the dot that is highlighted.
     */
    public int currentPage;

    public int dotRadius;
    public int dotSpacing;

    public Paint activePaint;
    public Paint inactivePaint;

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public final void initPaints(Context context) {

        PreferenceStore prefs = new PreferenceStore(context);

        activePaint = new Paint();
        activePaint.setColor(Color.parseColor(SimpleUiActivity.mainColor));
        activePaint.setAntiAlias(true);

        inactivePaint = new Paint();
        inactivePaint.setColor(Color.parseColor(SimpleUiActivity.accentColor));
        inactivePaint.setAntiAlias(true);

        dotRadius = getResources().getDimensionPixelSize(R.dimen.dot_radius);
        // The spacing equals the diameter, so dot centers sit one diameter apart.
        dotSpacing = dotRadius * 2;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public final int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Without an exact size the view asks for one diameter plus vertical padding; under
            // AT_MOST this is capped at the parent's limit, and under UNSPECIFIED it is used as it
            // is.
            result = dotRadius * 2 + getPaddingTop() + getPaddingBottom();

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public final int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Wants one spacing step per page, so 4 pages at a 16 px spacing give 64 px; this is
            // capped only under AT_MOST.
            result = dotSpacing * pageIndicators;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int leftBound = dotRadius;
        int topBound = dotRadius;

        for (int i = 0; i < pageIndicators; i++) {
            // Centers start one radius in and step by dotSpacing, and each circle is drawn at half
            // the radius, leaving gaps between dots; with a radius of 8, dot i is centered at x =
            // 8 + 16i with a 4 px radius.
            canvas.drawCircle(leftBound + (i * dotSpacing), topBound, dotRadius / 2, inactivePaint);
        }

        // Drawn after the loop so the main-color dot covers the accent dot at the current index.
        canvas.drawCircle(leftBound + (currentPage * dotSpacing), topBound, dotRadius / 2, activePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = measureWidth(widthMeasureSpec);
        int desiredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    public void setPageIndicators(int pages) {
        pageIndicators = pages;
        // The new count changes only the drawing here, since invalidate schedules a redraw and not
        // a new measure.
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }
}
