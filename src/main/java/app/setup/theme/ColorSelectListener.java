package app.setup.theme;

import android.graphics.Color;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView.FirstSetupClass;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.MiniColorHelper.ColorPanelView;

import app.util.color.picker.ColorChangeCallback;

import java.util.Arrays;

/**
 * Applies a picked color as the app theme during first setup, saving it and starting the refresh
 * animation once.
 */
public class ColorSelectListener implements ColorChangeCallback {


    public final FirstSetupClass activity;
    public final boolean animate;
    public final ColorPanelView colorPanel;

    public ColorSelectListener(FirstSetupClass setupActivity, boolean animate, ColorPanelView colorPanel) {
        this.activity = setupActivity;
        this.animate = animate;
        this.colorPanel = colorPanel;
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        if (animate) {
            // The panel update is deferred 1700 ms when animating; the theme work below runs at
            // once.
            activity.handler.postDelayed(() -> colorPanel.setColor(color), 1700);
        } else {
            colorPanel.setColor(color);
        }

        //If amoled mode preference is set
        if (activity.prefs.getString2("AmoledKey").equals("true")) {
            //Set full coloring and amoled mode preference to false

            activity.prefs.putString("AmoledKey", "false");
            // Picking a color leaves amoled and full coloring off, so those modes never stay on
            // after a manual choice.
            activity.prefs.putString("FullColoringKey", "false");

        }

        //Get hex string of the selected color
        String colorHex = Integer.toHexString(color);
        // toHexString yields ARGB digits without padding, so an opaque white reads "ffffffff" and
        // becomes "#ffffffff".
        String mainColor = "#" + colorHex;

        String secondaryColor;


        String textColor = "#ffffff";


        if (mainColor.equals("#ffffffff") || mainColor.equals("#ffffff")) {
            //If selected color is white use dark gray text and white as secondary color
            textColor = "#444950";

            secondaryColor = mainColor;
        } else {

            //Derive secondary color by shading the selected color
            int shadedColor = activity.appHelper.adjustBrightness(activity.appHelper.parseHexColor(colorHex), -0.3);
            secondaryColor = "#" + Integer.toHexString(shadedColor);

            if (!activity.appHelper.isDarkColor(Color.parseColor(mainColor))) {
                textColor = "#000000";
            }
        }

        // No break: if several dark colors match, the last matching index wins; with no match the
        // previous selected position stays.
        for (int arrayPosition = 0; arrayPosition < activity.darkColors.length; arrayPosition++) {
            if (mainColor.contains(activity.darkColors[arrayPosition])) {
                activity.selectedColorIndex = arrayPosition;
            }

        }

        String colorAccentColorString;

        // This lookup uses exact equality on the raw hex, unlike the contains test above, so the
        // light color is taken from the position set there.
        if (Arrays.asList(activity.darkColors).contains(colorHex)) {
            //If selected color is in dark color array use the matching light color string
            colorAccentColorString = "#" + activity.lightColors[activity.selectedColorIndex];
        } else {
            //Otherwise set colorAccentColor as inverse color of selected color
            colorAccentColorString = "#" + Integer.toHexString(activity.appHelper.invertColor(activity.appHelper.parseHexColor(colorHex)));
        }


        // The old colors are captured before the static fields are overwritten; the transition
        // animation fades from these to the new ones.
        activity.mainColor = SimpleUiActivity.mainColor;
        activity.secondaryColor = SimpleUiActivity.secondaryColor;



        SimpleUiActivity.mainColor = mainColor;
        SimpleUiActivity.secondaryColor = secondaryColor;
        SimpleUiActivity.accentColor = colorAccentColorString;
        SimpleUiActivity.textColor = textColor;

        //Edit app colors preferences
        activity.prefs.putString("MainColorKey", mainColor);
        activity.prefs.putString("SecondaryColorKey", secondaryColor);
        activity.prefs.putString("ColorAccentColorKey", colorAccentColorString);
        activity.prefs.putString("TextColorKey", textColor);

        // Same values are also written under backup keys.
        activity.prefs.putString("MainColorKey-BackupThemeColorKey", mainColor);
        activity.prefs.putString("SecondaryColorKey-BackupThemeColorKey", secondaryColor);
        activity.prefs.putString("ColorAccentColorKey-BackupThemeColorKey", colorAccentColorString);
        activity.prefs.putString("TextColorKey-BackupThemeColorKey", textColor);

        // Guards against stacking refreshes when colors are picked quickly; the flag is cleared
        // only when the final landing animation ends.
        if (!activity.refreshScheduled) {
            activity.refreshScheduled = true;
            activity.applyTheme(true, 300);
        }

    }
}
