package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.PreferenceWidgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;

import app.helpers.PreferenceStore;

/**
 * Custom implementation of a preference category with theme-aware styling.
 * Applies accent color for category title and configures background for older Android versions.
 *
 * Features:
 * - Theme-aware accent color for category titles
 * - Background color and padding configuration for Android <= 4.4 (KitKat)
 * - Full coloring support
 */
public class PreferenceCostumeCategory extends PreferenceCategory {
    /**
     * Constructor for programmatic creation.
     *
     * @param context Context for PreferenceCategory creation
     */
    public PreferenceCostumeCategory(Context context) {
        super(context);
    }

    /**
     * Constructor for XML inflation.
     *
     * @param context Context for PreferenceCategory creation
     * @param attrs AttributeSet from XML
     */
    public PreferenceCostumeCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with defStyleAttr.
     *
     * @param context Context for PreferenceCategory creation
     * @param attrs AttributeSet from XML
     * @param defStyleAttr Default style attribute
     */
    public PreferenceCostumeCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Custom view binding with theme-aware styling.
     * Applies accent color to category title and adjusts background/padding for Android 4.4 and below.
     * Newer Android versions use default styling.
     *
     * @param view The bound view
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        PreferenceStore settings = new PreferenceStore(getContext());

        // Apply accent color to category title
        TextView title = view.findViewById(android.R.id.title);
        title.setTextColor(Color.parseColor(SimpleUiActivity.accentColor));

        // Full coloring: use main color on Android 4.4 and below
        if (settings.getString2("FullColoringKey").equals("true")) {
            if (Build.VERSION.SDK_INT <= 19) {
                view.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
                view.setPadding(10, 10, 10, 10);
            }
        }
        // Full coloring disabled: use white on Android 4.4 and below
        else if (Build.VERSION.SDK_INT <= 19) {
            view.setBackgroundColor(Color.WHITE);
            view.setPadding(10, 10, 10, 10);
        }
        // Android 5.0 and above: use default styling
    }
}
