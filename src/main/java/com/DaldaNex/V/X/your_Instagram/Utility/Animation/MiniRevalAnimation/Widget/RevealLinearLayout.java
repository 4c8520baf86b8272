/*
 * A LinearLayout that routes every child draw through a replaceable ViewRevealManager, so the
 * manager can apply its reveal to the canvas before the normal linear-layout draw.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Animation.MiniRevalAnimation.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.reveal.compat.RevealViewGroup;
import app.reveal.compat.ViewRevealManager;

public class RevealLinearLayout extends LinearLayout implements RevealViewGroup {
    public ViewRevealManager viewRevealManager = new ViewRevealManager();

    public RevealLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }


    @Override
    public boolean drawChild(Canvas canvas, @NonNull View child, long drawingTime) {
        try {
            // Saving before applyReveal and restoring in finally keeps the manager's canvas
            // changes confined to one child, even if drawing throws. Only the normal draw result
            // is returned.
            canvas.save();
            viewRevealManager.applyReveal(canvas, child);
            return super.drawChild(canvas, child, drawingTime);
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
        // A null manager is rejected here, so it cannot fail later during a draw.
        if (manager == null) {
            throw new NullPointerException("ViewRevealManager is null");
        }
        this.viewRevealManager = manager;
    }
}
