/*
 * Builds the overlay drawn over a full-screen image. initViews inflates content_image_overlay into
 * this layout, hides it and picks out two floating buttons. Each button gets a background tint and
 * a ripple from the static color strings on SimpleUiActivity, then an icon tinted with the accent
 * color: save on the primary button, share on the secondary. Callers attach click handling through
 * the two getters.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

public class ImageOverlayView extends RelativeLayout {
    public FloatingActionButton primaryButton;
    public FloatingActionButton secondaryButton;

    /**
     * All three constructors end in initViews, so creating the view in code, from XML or with a
     * style gives the same buttons and colors.
     */
    public ImageOverlayView(Context context) {
        super(context);
        initViews();
    }

    public ImageOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void applyTint(FloatingActionButton button) {
        // SimpleUiActivity.mainColor and accentColor must be strings Color.parseColor accepts, or
        // it throws IllegalArgumentException.
        button.setSupportBackgroundTintList(new ColorStateList(new int[][]{
                new int[]{+android.R.attr.state_enabled},
                new int[]{+android.R.attr.state_enabled}
        }, new int[]{
                Color.parseColor(SimpleUiActivity.mainColor),
                Color.parseColor(SimpleUiActivity.accentColor)
        }));
        // Replaces the "#" and alpha digits of the eight-digit accent with "5A" as alpha;
        // "#ff26A69A" becomes "#5A26A69A".
        button.setRippleColor(Color.parseColor("#5A" + SimpleUiActivity.accentColor.substring(3)));
    }

    public final void applyIcon(FloatingActionButton button, int drawableResId) {
        button.setImageResource(drawableResId);
        // Tints the icon itself with the accent color, separately from the background tint set in
        // applyTint.
        button.setColorFilter(Color.parseColor(SimpleUiActivity.accentColor));
    }

    @SuppressLint("ResourceType")
    public final void initViews() {
        final AppHelper transitionHelper = new AppHelper(getContext());
        PreferenceStore settings = new PreferenceStore(getContext());

        // Because this view is passed as root, the layout is attached and this view itself is
        // returned, so the transparent background and GONE apply to the whole overlay.
        View view = inflate(getContext(), R.layout.content_image_overlay, this);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setVisibility(GONE);

        primaryButton = view.findViewById(R.id.ao_primary_fab);
        secondaryButton = view.findViewById(R.id.ao_util_fab);

        // Both ids must exist in the layout; a missing one leaves its field null and these calls
        // fail with a NullPointerException.
        applyTint(primaryButton);
        applyTint(secondaryButton);
        applyIcon(primaryButton, R.drawable.ic_content_save_white_24dp);
        applyIcon(secondaryButton, R.drawable.ic_share_white_24dp);
    }

    public FloatingActionButton getPrimaryButton() {
        return primaryButton;
    }

    public FloatingActionButton getSecondaryButton() {
        return secondaryButton;
    }
}
