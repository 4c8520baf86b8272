package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.PreferenceWidgets;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;

import app.helpers.PreferenceStore;

/**
 * Custom implementation of a preference with theme-aware text coloring.
 * Adapts text color (title and summary) based on user's full coloring settings.
 *
 * Features:
 * - Theme-aware text colors for title and summary
 * - Separate color schemes for AMOLED and regular themes
 * - Enabled/disabled state handling
 * - Custom view binding for fine-grained control
 */
public class PreferenceCostume extends Preference {
    /**
     * Constructor for programmatic creation.
     *
     * @param context Context for Preference creation
     */
    public PreferenceCostume(Context context) {
        super(context);
    }

    /**
     * Constructor for XML inflation.
     *
     * @param context Context for Preference creation
     * @param attrs AttributeSet from XML
     */
    public PreferenceCostume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with defStyleAttr.
     *
     * @param context Context for Preference creation
     * @param attrs AttributeSet from XML
     * @param defStyleAttr Default style attribute
     */
    public PreferenceCostume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Custom view binding with theme-aware text coloring.
     * Applies different colors for AMOLED vs regular themes.
     *
     * @param view The bound view
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        PreferenceStore settings = new PreferenceStore(getContext());
        TextView title = view.findViewById(android.R.id.title);
        TextView summary = view.findViewById(android.R.id.summary);

        // Full coloring enabled: use custom theme colors
        if (settings.getString2("FullColoringKey").equals("true")) {
            // AMOLED theme: use white/gray
            if (settings.getString2("AmoledKey").equals("true")) {
                if (title.isEnabled()) {
                    title.setTextColor(Color.WHITE);
                    summary.setTextColor(Color.WHITE);
                }
                else {
                    title.setTextColor(Color.GRAY);
                    summary.setTextColor(Color.GRAY);
                }
            }
            // Regular theme: use theme text colors
            else {
                if (title.isEnabled()) {
                    title.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
                    summary.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
                }
                else {
                    title.setTextColor(Color.parseColor(SimpleUiActivity.secondaryColor));
                    summary.setTextColor(Color.parseColor(SimpleUiActivity.secondaryColor));
                }
            }
        }
        // Full coloring disabled: use default black/gray
        else {
            if (title.isEnabled()) {
                title.setTextColor(Color.BLACK);
                summary.setTextColor(Color.DKGRAY);
            }
            else {
                title.setTextColor(Color.GRAY);
                summary.setTextColor(Color.GRAY);
            }
        }
    }
}
