/*
 * A FrameLayout that hands every child draw to a replaceable ViewRevealManager, letting the
 * manager apply its reveal to the canvas before the normal frame-layout draw runs.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Animation.MiniRevalAnimation.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.reveal.compat.RevealViewGroup;
import app.reveal.compat.ViewRevealManager;

public class RevealFrameLayout extends FrameLayout implements RevealViewGroup {
    public ViewRevealManager viewRevealManager = new ViewRevealManager();

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean drawChild(Canvas canvas, @NonNull View child, long drawingTime) {
        try {
            canvas.save();
            // The canvas is saved first and restored in finally, so the manager's changes reach
            // only this child. The result is true only when both the normal draw and applyReveal
            // return true, and the non-short-circuit & still evaluates both.
            boolean invalidate = viewRevealManager.applyReveal(canvas, child);
            return super.drawChild(canvas, child, drawingTime) & invalidate;
        } finally {
            canvas.restore();
        }
    }

    @NonNull
    @Override
    public ViewRevealManager getViewRevealManager() {
        return viewRevealManager;
    }

    public void setViewRevealManager(@NonNull ViewRevealManager manager) {
        // This run-time check backs up the @NonNull annotation, so a null manager fails here
        // rather than later during a draw.
        if (manager == null) {
            throw new NullPointerException("ViewRevealManager is null");
        }
        this.viewRevealManager = manager;
    }
}
