/*
 * An Android activity for the first-run setup screen. It loads the stored theme colors into
 * SimpleUiActivity's static fields, styles its views with them and shows a list of setup rows
 * built from the themes_items array; tapping a row either opens a dialog or flips a string flag in
 * PreferenceStore. onCreate creates the billing manager, inflates the layout, calls initViews to
 * bind views and start the ad-consent lookup, then calls applyTheme(false, 0) to paint colors and
 * wire the row clicks. The next button and onResume both read ShowCollectDialogPref to choose
 * between opening MiniDialog and moving on to SimpleUiActivity.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.MiniColorHelper.ColorPanelView;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.setup.theme.ColorSelectListener;
import app.setup.theme.ZoomOutAnimListener;
import app.setup.theme.ColorListAdapter;
import app.setup.theme.CheckableItem;
import app.ads.PremiumBillingManager;
import app.ads.AdManager;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;
import app.base.core.main.modules.utility.personalization.colorpicker.ThemeColorPickerDialog;
import app.preference.dialog.PreferenceDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class FirstSetupClass extends BaseActivityLanguage {

    public ActivityLauncher navigator;
    public Handler handler;
    /**
     * Set once the AMOLED row posts its delayed theme refresh. Nothing in this class clears it, so
     * later AMOLED taps in the same instance do not post another refresh.
     */
    public boolean refreshScheduled = false;
    /**
     * Kept so onConfigurationChanged can refresh the language dialog after the activity is
     * recreated.
     */
    public PreferenceDialog languageDialog;
    public AppHelper appHelper;
    /**
     * Holds the PremiumBillingManager built in initConsentForm; onDestroy releases its billing
     * processor.
     */
    public PremiumBillingManager consentForm;
    public PreferenceStore prefs;

    public LinearLayout rootLayout;
    public LinearLayout contentLayout;
    public ImageView logoView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView descriptionView;
    public CardView cardView;
    public ListView colorList;
    public Button nextButton;

    /**
     * Copies of the shared main and secondary colors, taken each time the AMOLED row is tapped and
     * before that tap changes them.
     */
    public String mainColor;
    public String secondaryColor;

    public int selectedColorIndex = -1;

    /**
     * Check state for each list row, rebuilt in every non-animated applyTheme call; the toggle
     * rows index it with the tag read from each row's checkbox.
     */
    public ArrayList<CheckableItem> colorItems;

    /**
     * Twenty ARGB hex strings with no leading '#'.
     */
    public final String[] darkColors = {
            "fff44336", "ffe91e63", "ffff2c93",
            "ff9c27b0", "ffd9405d", "ff673ab7", "ff3f51b5", "ff2196f3", "ff03a9f4",
            "ff00bcd4", "ff009688", "ff4caf50", "ff8bc34a", "ffcddc39", "ffffeb3b",
            "ffffc107", "ffff9800", "ff795548", "ff607d8b", "ff9e9e9e"
    };
    /**
     * Twenty more ARGB hex strings in the same no-'#' form.
     */
    public final String[] lightColors = {
            "ff00bcd4", "ff1de9b6", "ff00c853",
            "ff66bb6a", "ff26A69A", "ff8bc34a", "ffafb42b", "ffef6c00", "fff4511e",
            "fff44336", "fff06292", "ffab47bc", "ff673ab7", "ff4527a0", "ff311b92",
            "ff304ffe", "ff2962ff", "ff90a4ae", "ffa1887f", "ff616161"
    };

    /**
     * Five drawable IDs, passed to ColorListAdapter together with the row titles.
     */
    public final int[] iconResIds = {
            R.drawable.ic_019b,
            R.drawable.ic_019c,
            R.drawable.ic_0140,
            R.drawable.ic_016b,
            R.drawable.ic_00d2,
    };

    /**
     * Builds one CheckableItem per title in themes_items, and each item's check state comes from
     * stored flags. Any stored value other than the exact string "false" counts as checked. Rows 0
     * and 2 always start unchecked, and any position past 4 gets an item that setChecked is never
     * called on.
     */
    public final ArrayList<CheckableItem> buildColorItems() {
        ArrayList<CheckableItem> itemList = new ArrayList<>();

        String[] titles = getResources().getStringArray(R.array.themes_items);
        for (int i = 0; i < titles.length; i++) {
            CheckableItem item = new CheckableItem();
            switch (i) {
                case 0:
                    item.setChecked(false);
                    break;
                case 1:
                    if (prefs.getString2("ColorFeedKey").equals("false")) {
                        item.setChecked(false);
                    } else item.setChecked(true);
                    break;
                case 2:
                    item.setChecked(false);
                    break;
                case 3:
                    if (prefs.getString2("AmoledKey").equals("false")) {
                        item.setChecked(false);
                    } else {
                        item.setChecked(true);
                    }
                    break;
                case 4:
                    // Row 4 is unchecked only when both keys read "false". For example,
                    // NotificationKey "false" with MessagesKey "true" still shows it checked.
                    if (prefs.getString2("NotificationKey").equals("false")
                            && prefs.getString2("MessagesKey").equals("false")) {
                        item.setChecked(false);
                    } else item.setChecked(true);
                    break;
            }
            itemList.add(item);
        }

        return itemList;
    }

    /**
     * After delay milliseconds, switches contentLayout to a hardware layer so the animation draws
     * from a cached layer. It then plays the 300 ms TakingOff animation, with a
     * ZoomOutAnimListener tied to this activity.
     */
    public final void showContentDelayed(int delay) {
        handler.postDelayed(() -> {
            contentLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            YoYo.with(Techniques.TakingOff).withListener(new ZoomOutAnimListener(FirstSetupClass.this)).duration(300).playOn(contentLayout);
        }, delay);
    }

    /**
     * Copies the stored flags into AdManager's static fields first, so they hold the last known
     * values while the asynchronous consent request runs. The callback then writes each result to
     * both the static field and prefs so the two stay in step.
     */
    public final void setupConsent() {
        AdManager.isUserFromEU = prefs.getBooleanInt("mIsUserFromEU");
        AdManager.showNonPersonalizedAds = prefs.getBooleanInt("mShowNonPersonalizedAdRequests");

        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{getString(R.string.mPublisherAdMob)}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Outside the EEA, only isUserFromEU is cleared and showNonPersonalizedAds keeps
                // its stored value. An UNKNOWN status inside the EEA also leaves that flag
                // unchanged, and a failed request leaves both seeded values in place.
                if (ConsentInformation.getInstance(FirstSetupClass.this).isRequestLocationInEeaOrUnknown()) {
                    AdManager.isUserFromEU = true;
                    prefs.putBooleanInt("mIsUserFromEU", true);
                    if (consentStatus != ConsentStatus.UNKNOWN) {
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            AdManager.showNonPersonalizedAds = true;
                            prefs.putBooleanInt("mShowNonPersonalizedAdRequests", true);
                        } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                            AdManager.showNonPersonalizedAds = false;
                            prefs.putBooleanInt("mShowNonPersonalizedAdRequests", false);
                        }
                    }
                } else {
                    AdManager.isUserFromEU = false;
                    prefs.putBooleanInt("mIsUserFromEU", false);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String error) {
            }
        });
    }


    @Override
    public void onDestroy() {
        // The manager or its processor may be absent, so release is only called when both exist.
        if (consentForm != null && consentForm.getBillingProcessor() != null) {
            consentForm.getBillingProcessor().release();
        }
        super.onDestroy();
    }

    public final void initConsentForm() {
        consentForm = new PremiumBillingManager(this);
        consentForm.checkLicense();
    }

    /**
     * With animate true, this only schedules the exit animation. With animate false, it paints the
     * colors and builds the list adapter. Both paths then set texts, list mode and the row click
     * handler.
     */
    public final void applyTheme(boolean animate, int delay) {
        if (animate) {
            showContentDelayed(delay);
        } else {
            // Each shared color string must be in a form Color.parseColor accepts, or this throws
            // IllegalArgumentException.
            appHelper.setStatusAndNavBarColor(FirstSetupClass.this, 0, Color.parseColor(SimpleUiActivity.secondaryColor), Boolean.FALSE, 0);
            rootLayout.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
            cardView.setCardBackgroundColor(Color.parseColor(SimpleUiActivity.textColor));
            titleView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            subtitleView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            logoView.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));

            colorItems = buildColorItems();
            ColorListAdapter adapter = new ColorListAdapter(FirstSetupClass.this, colorItems, getResources().getStringArray(R.array.themes_items), iconResIds);
            colorList.setAdapter(adapter);
            // In AMOLED mode the main color is black, so the button is tinted with the accent
            // color and given white text.
            if (prefs.getString2("AmoledKey").equals("true")) {
                nextButton.setBackground(appHelper.createTintedSelector(SimpleUiActivity.accentColor));
                nextButton.setTextColor(Color.WHITE);
            } else {
                nextButton.setBackground(appHelper.createTintedSelector(SimpleUiActivity.mainColor));
                // Text is white when the main color counts as dark by isDarkColor, and black
                // otherwise.
                if (appHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                    nextButton.setTextColor(Color.WHITE);
                } else nextButton.setTextColor(Color.BLACK);
            }
        }
        // The lines from here on run on both paths, including the animated one.
        descriptionView.setTextColor(Color.GRAY);

        logoView.setImageResource(R.drawable.ic_0145);
        titleView.setText(getString(R.string.app_name));
        // Appends the character for code point 0x1F60D, built by codePointToString, after the
        // subtitle string.
        subtitleView.setText(getString(R.string.Card_SubTitle_1) + " " + appHelper.codePointToString(0x1F60D));
        descriptionView.setText(getString(R.string.credits_down_footer));

        colorList.setDividerHeight(0);
        // Multiple-choice mode lets several rows show as checked at once.
        colorList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        colorList.setOnItemClickListener((parent, view, position, id) -> {
            AppCompatCheckBox checkBox = view.findViewById(R.id.checkbox1);
            final ColorPanelView mColorDisplayView = view.findViewById(R.id.color_panel_view);
            // The checkbox tag is read as an Integer and used as the colorItems index in every
            // toggle case below.
            Integer integer = (Integer) checkBox.getTag();
            switch (position) {
                case 0:
                    // Row 0 opens a color picker configured from the ColorPreference styled
                    // attributes. Each getter takes an attribute index and a default, and returns
                    // the default when that attribute is not set.
                    final TypedArray attributes = obtainStyledAttributes(R.styleable.ColorPreference);
                    ThemeColorPickerDialog.Builder builder = ThemeColorPickerDialog.newBuilder();
                    builder.setDialogType(attributes.getInt(5, 1));
                    builder.setTitleRes(attributes.getResourceId(4, R.string.cpv_default_title));
                    builder.setColumns(attributes.getInt(3, 1));
                    builder.setStyle(ThemeColorPickerDialog.defaultStyle);
                    builder.setShowAlpha(attributes.getBoolean(1, true));
                    builder.setShowPresets(attributes.getBoolean(7, false));
                    builder.setHasBorder(attributes.getBoolean(8, true));
                    builder.setColor(Color.parseColor(SimpleUiActivity.mainColor));
                    ThemeColorPickerDialog colorDia = builder.build();
                    // The listener receives the animate flag and this row's color panel, and the
                    // picker starts from the current main color.
                    colorDia.setColorSelectListener(new ColorSelectListener(FirstSetupClass.this, animate, mColorDisplayView));
                    if (!isFinishing()) {
                        colorDia.show(getFragmentManager(), "");
                        attributes.recycle();
                    }
                    break;
                case 1:
                    // Rows 1, 3 and 4 each flip the model item, the visible checkbox and the
                    // stored flags together, so the list and prefs agree on the next
                    // buildColorItems call.
                    if (colorItems.get(integer).getChecked()) {
                        colorItems.get(integer).setChecked(false);
                        checkBox.setChecked(false);
                        prefs.putString("ColorFeedKey", "false");
                    } else {
                        colorItems.get(integer).setChecked(true);
                        checkBox.setChecked(true);
                        prefs.putString("ColorFeedKey", "true");
                    }
                    break;
                case 2:
                    // Row 2 opens the language dialog and keeps a reference in languageDialog.
                    languageDialog = new PreferenceDialog(FirstSetupClass.this, this, null, "LanguageDialog", "LanguageDialog", "null");
                    languageDialog.show();
                    break;
                case 3:
                    mainColor = SimpleUiActivity.mainColor;
                    secondaryColor = SimpleUiActivity.secondaryColor;
                    if (colorItems.get(integer).getChecked()) {
                        colorItems.get(integer).setChecked(false);
                        checkBox.setChecked(false);
                        prefs.putString("AmoledKey", "false");
                        // FullColoringKey is always switched together with AmoledKey.
                        prefs.putString("FullColoringKey", "false");

                        // Turning AMOLED off restores the backed-up theme colors
                        ArrayList<String> key = new ArrayList<>(Arrays.asList("MainColorKey", "SecondaryColorKey", "ColorAccentColorKey", "TextColorKey"));
                        // Reads the saved colors under each live key name plus
                        // "-BackupThemeColorKey" and writes them back to the live keys and the
                        // static fields. For example, if "MainColorKey-BackupThemeColorKey" holds
                        // "#ffd9405d", both MainColorKey and SimpleUiActivity.mainColor become
                        // "#ffd9405d".
                        ArrayList<String> color = new ArrayList<>(Arrays.asList(prefs.getString2("MainColorKey-BackupThemeColorKey"), prefs.getString2("SecondaryColorKey-BackupThemeColorKey"),
                                prefs.getString2("ColorAccentColorKey-BackupThemeColorKey"), prefs.getString2("TextColorKey-BackupThemeColorKey")));

                        prefs.putAllStrings(key, color);
                        SimpleUiActivity.mainColor = prefs.getString2("MainColorKey-BackupThemeColorKey");
                        SimpleUiActivity.secondaryColor = prefs.getString2("SecondaryColorKey-BackupThemeColorKey");
                        SimpleUiActivity.accentColor = prefs.getString2("ColorAccentColorKey-BackupThemeColorKey");
                        SimpleUiActivity.textColor = prefs.getString2("TextColorKey-BackupThemeColorKey");
                    } else {
                        colorItems.get(integer).setChecked(true);
                        checkBox.setChecked(true);
                        prefs.putString("AmoledKey", "true");
                        prefs.putString("FullColoringKey", "true");

                        // AMOLED theme: black backgrounds, pink accent, white text
                        ArrayList<String> key = new ArrayList<>(Arrays.asList("MainColorKey", "SecondaryColorKey", "ColorAccentColorKey", "TextColorKey"));
                        // Overwrites the live color keys without writing any backup keys first.
                        ArrayList<String> color = new ArrayList<>(Arrays.asList("#000000", "#000000", "#E91E63", "#ffffff"));

                        prefs.putAllStrings(key, color);
                        SimpleUiActivity.mainColor = "#000000";
                        SimpleUiActivity.secondaryColor = "#000000";
                        SimpleUiActivity.accentColor = "#E91E63";
                        SimpleUiActivity.textColor = "#ffffff";
                    }
                    // Posts applyTheme(true, 100) after 500 ms, which in turn starts the exit
                    // animation 100 ms later, about 600 ms after the tap.
                    if (!refreshScheduled) {
                        refreshScheduled = true;
                        handler.postDelayed(() -> applyTheme(true, 100), 500);
                    }
                    break;
                case 4:
                    if (colorItems.get(integer).getChecked()) {
                        colorItems.get(integer).setChecked(false);
                        checkBox.setChecked(false);
                        prefs.putString("NotificationKey", "false");
                        // Notification and message flags are always set together, matching the
                        // either-or rule in buildColorItems.
                        prefs.putString("MessagesKey", "false");
                    } else {
                        colorItems.get(integer).setChecked(true);
                        checkBox.setChecked(true);
                        prefs.putString("NotificationKey", "true");
                        prefs.putString("MessagesKey", "true");
                    }
                    break;
            }
        });
    }

    /**
     * Uses findViewById, so it must run after setContentView. prefs must exist before the color
     * reads and setupConsent.
     */
    public final void initViews() {
        appHelper = new AppHelper(this);
        prefs = new PreferenceStore(this);
        handler = new Handler();
        navigator = new ActivityLauncher(FirstSetupClass.this);

        // Only a StringIndexOutOfBoundsException from the reads falls back to the built-in colors;
        // the assignments made before the throw are overwritten by the fallback.
        try {
            SimpleUiActivity.mainColor = prefs.getString2("MainColorKey");
            SimpleUiActivity.secondaryColor = prefs.getString2("SecondaryColorKey");
            SimpleUiActivity.accentColor = prefs.getString2("ColorAccentColorKey");
            SimpleUiActivity.textColor = prefs.getString2("TextColorKey");
        } catch (StringIndexOutOfBoundsException e) {
            SimpleUiActivity.mainColor = "#ffd9405d";
            SimpleUiActivity.secondaryColor = "#ffaf3950";
            SimpleUiActivity.accentColor = "#ff26A69A";
            SimpleUiActivity.textColor = "#ffffff";
        }
        // Starts the asynchronous consent request; AdManager flags may change after the views are
        // set up.
        setupConsent();

        rootLayout = findViewById(R.id.root_layout);

        contentLayout = findViewById(R.id.content_layout);

        cardView = findViewById(R.id.card_view);

        logoView = findViewById(R.id.app_logo);

        titleView = findViewById(R.id.title);

        subtitleView = findViewById(R.id.subtitle);

        descriptionView = findViewById(R.id.descriptiontext);

        colorList = findViewById(R.id.color_list);

        nextButton = findViewById(R.id.nextbtn);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. When setup is already
        // marked done, it clears the FirstSetupClass flag, opens SimpleUiActivity and finishes 150
        // ms later, after requesting a garbage collection.
        if (prefs.getString2("ShowCollectDialogPref").equals("true")) {
            prefs.putString("FirstSetupClass", "false");
            navigator.startActivityWithExtra(SimpleUiActivity.class, "", "", R.anim.zoom_enter, R.anim.zoom_exit);
            handler.postDelayed(() -> {
                finish();
                Runtime.getRuntime().gc();
            }, 150L);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always just finishes this activity, without launching anything.
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Recreates the activity for the new configuration, then refreshes the language dialog
        // still referenced by the current instance.
        recreate();
        if (languageDialog != null) {
            languageDialog.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the orientation so sensor rotation does not recreate the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The billing manager is created and its license check started before the layout is
        // inflated.
        initConsentForm();
        setContentView(R.layout.activity_first_setup);
        initViews();
        // The first paint is non-animated, which also builds colorItems and the adapter.
        applyTheme(false, 0);

        // Acts 300 ms after the tap. Until ShowCollectDialogPref is "true", it opens MiniDialog
        // with extra key "mCollectInfo", valued "EuropeUser" for EU users and "" otherwise.
        // MiniDialog.isStarted stops a second dialog from opening on repeated taps. Once the flag
        // is "true", it does the same hand-off as onResume but finishes at once.
        nextButton.setOnClickListener(view -> handler.postDelayed(() -> {
            if (!prefs.getString2("ShowCollectDialogPref").equals("true")) {
                if (!MiniDialog.isStarted) {
                    if (AdManager.isUserFromEU) {
                        navigator.startActivityWithExtra(MiniDialog.class, "mCollectInfo", "EuropeUser", R.anim.main_dialog_drop_in, R.anim.main_dialog_drop_out);
                    } else {
                        navigator.startActivityWithExtra(MiniDialog.class, "mCollectInfo", "", R.anim.main_dialog_drop_in, R.anim.main_dialog_drop_out);
                    }

                }
            } else {
                prefs.putString("FirstSetupClass", "false");
                navigator.startActivityWithExtra(SimpleUiActivity.class, "", "", R.anim.zoom_enter, R.anim.zoom_exit);
                finish();
            }

        }, 300L));
    }
}
