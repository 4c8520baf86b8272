package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.PreferenceWidgets;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

/**
 * Custom implementation of a preference that gets rendered as a card.
 * Sets appropriate visual dimensions and background based on user's theme preference.
 *
 * Features:
 * - Full-width card layout (matches parent width)
 * - Dynamic height based on the helper's reported height
 * - Theme-aware background (secondary color or light gray)
 */
public class PreferenceCardLook extends Preference {
    /**
     * Constructor for programmatic creation.
     *
     * @param context Context for Preference creation
     */
    public PreferenceCardLook(Context context) {
        super(context);
    }

    /**
     * Constructor for XML inflation.
     *
     * @param context Context for Preference creation
     * @param attrs AttributeSet from XML
     */
    public PreferenceCardLook(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Custom view creation with theme-aware styling.
     * Sets full-width layout, dynamic height, and appropriate background color.
     *
     * @param parent ViewGroup to inflate view into
     * @return Customized view for card display
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        // Create the default preference view
        View view = super.onCreateView(parent);

        // Initialize helpers
        PreferenceStore settings = new PreferenceStore(getContext());
        AppHelper uiHelper = new AppHelper(getContext());

        // Set layout params: full width, dynamic height (action bar height - 50px)
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, uiHelper.getActionBarHeight() - 50));

        // Apply theme-aware background color
        // Full coloring enabled: use secondary color
        if (settings.getString2("FullColoringKey").equals("true")) {
            view.setBackgroundColor(Color.parseColor(SimpleUiActivity.secondaryColor));
        }
        else {
            // Full coloring disabled: use light gray
            view.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
        return view;
    }
}
