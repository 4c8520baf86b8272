package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.RewardMiniDialog;
import com.DaldaNex.V.X.your_Instagram.R;
import com.google.android.material.snackbar.Snackbar;

import app.ui.theme.ListViewThemer;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;
import app.preference.dialog.PreferenceDialog;
import app.util.locale.helper.LocaleHelper;

public class InstagramExtraSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public PreferenceStore prefStore;
    public ListViewThemer toolbarHelper;
    public AppCompatDelegate compatDelegate;
    public AppHelper themeHelper;
    public AlertDialog dialog;
    public PreferenceDialog preferenceStyler;

    public Handler handler = new Handler();

    public String storyHeadValue = "", disablePicturesValue = "", textSizeValue = "";
    public String[] checkBoxKeys = new String[]{"StoryHeadKey", "DisablePicturesKey", "BlockInstagramAds"};

    public void onBackPressed() {
        finishOrConfirm();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (preferenceStyler != null) {
            preferenceStyler.refreshPreference(getPreferenceManager());
        }
    }

    public final AppCompatDelegate getCompatDelegate() {
        if (compatDelegate == null) {
            compatDelegate = AppCompatDelegate.create(this, null);
        }
        return compatDelegate;
    }

    public final void syncCheckBoxes() {
        storyHeadValue = prefStore.getString2("StoryHeadKey");
        disablePicturesValue = prefStore.getString2("DisablePicturesKey");
        textSizeValue = prefStore.getString2("TextSizeInsideKey");
        int i = 0;
        while (true) {
            String[] strArr = checkBoxKeys;
            if (i < strArr.length) {
                CheckBoxPreference prf = (CheckBoxPreference) findPreference(strArr[i]);
                String key = prf.getKey();
                char c = '\uffff';
                switch (key.hashCode()) {
                    case -1801915958:
                        if (key.equals("StoryHeadKey")) {
                            c = '\u0000';
                            break;
                        }
                        break;
                    case -470353150:
                        if (key.equals("DisablePicturesKey")) {
                            c = 1;
                            break;
                        }
                        break;
                    case 2045997227:
                        if (key.equals("BlockInstagramAds")) {
                            c = 2;
                            break;
                        }
                        break;
                }
                if (c == 0) {
                    if (prefStore.getString2("StoryHeadKey").equals("true")) {
                        prf.setChecked(true);
                    } else {
                        prf.setChecked(false);
                    }
                } else if (c != 1) {
                    if (c == 2) {
                        if (prefStore.getString2("BlockInstagramAds").equals("true")) {
                            prf.setChecked(true);
                        } else {
                            prf.setChecked(false);
                        }
                    }
                } else if (prefStore.getString2("DisablePicturesKey").equals("true")) {
                    prf.setChecked(true);
                } else {
                    prf.setChecked(false);
                }
                i++;
            } else {
                return;
            }
        }
    }

    public final void finishOrConfirm()
    {
        if (!storyHeadValue.equals(prefStore.getString2("StoryHeadKey"))
                || !disablePicturesValue.equals(prefStore.getString2("DisablePicturesKey"))
                || !textSizeValue.equals(prefStore.getString2("TextSizeInsideKey"))) {
            showThemedDialog();
        } else {
            System.gc();
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    public final void showSnackbar(String msg, int duration, boolean finishApp)
    {
        final Snackbar snackbar = Snackbar.make(getListView(), msg, duration);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        ((TextView) sbView.findViewById(R.id.snackbar_text)).setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        snackbar.show();

        snackbar.addCallback(new SnackbarDismissCallback(this, finishApp));
    }

    public final void showThemedDialog()
    {
        Drawable icon;
        AlertDialog.Builder alertBuilder;
        if (prefStore.getString2("AmoledKey").equals("true")) {
            alertBuilder = new AlertDialog.Builder(this, R.style.myDialog2);
            icon = themeHelper.getTintedVector(R.drawable.ic_0160, SimpleUiActivity.accentColor);
        } else {
            if (themeHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                alertBuilder = new AlertDialog.Builder(this, R.style.myDialog4);
            } else {
                alertBuilder = new AlertDialog.Builder(this, R.style.myDialog3);
            }
            icon = themeHelper.getTintedVector(R.drawable.ic_0160, SimpleUiActivity.mainColor);
        }
        alertBuilder.setTitle(getString(R.string.DialogCloseTitle));
        alertBuilder.setMessage(getString(R.string.DialogCloseMessage)).setIcon(icon);
        alertBuilder.setPositiveButton(getString(R.string.Ok), new YesDialogListener());
        alertBuilder.setNegativeButton(getString(R.string.No), new NoDialogListener());
        dialog = alertBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (isFinishing()) {
            return;
        }
        dialog.show();
        if (prefStore.getString2("AmoledKey").equals("true")) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            return;
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
    }

    private class YesDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface arg0, int arg1)
        {
            dialog.dismiss();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showSnackbar(getString(R.string.SettingsAppliedSuccessfully), 700, true);
                }
            }, 300);
        }
    }

    private class NoDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface arg0, int arg1)
        {
            dialog.dismiss();
            handler.postDelayed(new Runnable() {
                public void run() {
                }
            }, 300);
        }
    }

    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        finishOrConfirm();
        return false;
    }

    public void onStop()
    {
        super.onStop();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.instagram_extra_settings);
        prefStore = new PreferenceStore(this);
        themeHelper = new AppHelper(this);
        getCompatDelegate().getSupportActionBar().setTitle(getString(R.string.InstagramSettingsPreference_TitleString));
        toolbarHelper = new ListViewThemer(this, getListView(), getCompatDelegate().getSupportActionBar());
        toolbarHelper.applyTheme();
        syncCheckBoxes();
    }

    public void onResume()
    {
        super.onResume();
        // Show the stored browser and text size choices as summaries
        char c = 65535;
        int hashCode = prefStore.getString2("BrowserKey").hashCode();
        if (hashCode != -1607590903) {
            if (hashCode == 1575036875 && prefStore.getString2("BrowserKey").equals("Mini's Browser")) {
                c = 0;
            }
        } else if (prefStore.getString2("BrowserKey").equals("Default Browser")) {
            c = 1;
        }
        if (c == 0) {
            getPreferenceManager().findPreference("BrowserKey").setSummary(getString(R.string.BrowserPreferenceMinisBrowser));
        } else if (c == 1) {
            getPreferenceManager().findPreference("BrowserKey").setSummary(getString(R.string.BrowserPreferenceClassic));
        }
        c = 65535;
        switch (prefStore.getString2("TextSizeInsideKey")) {
            case "Tiny":
                c = 0;
                break;
            case "Extra Large":
                c = 4;
                break;
            case "Large":
                c = 3;
                break;
            case "Small":
                c = 1;
                break;
            case "Normal":
                c = 2;
                break;
        }
        if (c == 0) {
            getPreferenceManager().findPreference("TextSizeInsideKey").setSummary(getString(R.string.TextSizeInsidePreferenceTiny));
        } else if (c == 1) {
            getPreferenceManager().findPreference("TextSizeInsideKey").setSummary(getString(R.string.TextSizeInsidePreferenceSmall));
        } else if (c == 2) {
            getPreferenceManager().findPreference("TextSizeInsideKey").setSummary(getString(R.string.TextSizeInsidePreferenceNormal));
        } else if (c == 3) {
            getPreferenceManager().findPreference("TextSizeInsideKey").setSummary(getString(R.string.TextSizeInsidePreferenceLarge));
        } else if (c == 4) {
            getPreferenceManager().findPreference("TextSizeInsideKey").setSummary(getString(R.string.TextSizeInsidePreferenceExtraLarge));
        }
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onPause()
    {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        char c = '\uffff';
        switch (key) {
            case "StoryHeadKey":
                c = 0;
                break;
            case "DisablePicturesKey":
                c = 1;
                break;
            case "BlockInstagramAds":
                c = 2;
                break;
            case "SelectAbleTextKey":
                c = 3;
                break;
        }
        if (c == 0) {
            if (sharedPreferences.getBoolean(key, true)) {
                prefStore.putString("StoryHeadKey", "true");
            } else {
                prefStore.putString("StoryHeadKey", "false");
            }
        } else if (c == 1) {
            if (sharedPreferences.getBoolean(key, true)) {
                prefStore.putString("DisablePicturesKey", "true");
            } else {
                prefStore.putString("DisablePicturesKey", "false");
            }
        } else if (c == 2) {
            CheckBoxPreference blockInstagramAdsPreference = ((CheckBoxPreference) findPreference("BlockInstagramAds"));
            if (SimpleUiActivity.isPremium) {
                if (sharedPreferences.getBoolean(key, true)) {
                    prefStore.putString("BlockInstagramAds", "true");
                } else {
                    prefStore.putString("BlockInstagramAds", "false");
                }
            } else {
                if (!RewardMiniDialog.isRewardActive) {
                    new ActivityLauncher(this).startActivityWithExtra(RewardMiniDialog.class, "mPremiumMode",
                            "mPremiumMode", R.anim.grow_in, R.anim.shrink_out);
                }
                prefStore.putString("BlockInstagramAds", "false");
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        blockInstagramAdsPreference.setChecked(false);
                    }
                }, 600);
            }
        } else if (c == 3) {
            if (sharedPreferences.getBoolean(key, true)) {
                prefStore.putString("SelectAbleTextKey", "true");
            } else {
                prefStore.putString("SelectAbleTextKey", "false");
            }
        }
    }

    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
    {
        String key = preference.getKey();

        switch (key) {
            case "BrowserKey":
                preferenceStyler = new PreferenceDialog(this, null, this, "NormalListItem", "BrowserPreference", "null");
                preferenceStyler.showPreference(getPreferenceManager());
                break;
            case "TextSizeInsideKey":
                preferenceStyler = new PreferenceDialog(this, null, this, "NormalListItem", "TextSizeInsidePreference", "null");
                preferenceStyler.showPreference(getPreferenceManager());
                break;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
