/*
 * Runs a preference screen where the user picks theme colors and switches display options, and
 * turns those choices into "true"/"false" and "#"-prefixed color strings in PreferenceStore.
 * onCreate loads the layout, fills the *State fields from the store in initSettings, and sets
 * checkboxes and enabled states from the store in initPreferences. While the activity is resumed,
 * onSharedPreferenceChanged handles each widget change: it updates the *State fields, records
 * pending color picks, enables or disables dependent preferences, and writes some keys to the
 * store at once. Back and home compare the *State fields with the store and either finish or ask
 * whether to save, and onStop always runs saveSettings.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.RewardMiniDialog;
import com.DaldaNex.V.X.your_Instagram.R;
import com.google.android.material.snackbar.Snackbar;

import app.util.locale.helper.LocaleHelper;
import app.ui.theme.ListViewThemer;
import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.preference.dialog.PreferenceDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings screen for theme colors and display toggles. Checkbox changes are mirrored into
 * PreferenceStore as the strings "true"/"false", and pending color picks are held in fields until
 * saveSettings() writes them.
 */
public class CustomizationSettings extends PreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener {
  public static boolean flag;
  /**
   * The *State strings track what the screen currently shows, and handleExit compares them with
   * the store. themeColor and the custom*Color fields are pending picks held as hex strings
   * without a leading "#", and empty means nothing was picked. customTextColor is the exception
   * and already carries its "#".
   */
  public String themeColor = "",
      amoledState = "",
      colorFeedState = "",
      fullColoringState = "",
      costumeThemeState = "",
      toolbarCollapseState = "",
      mainColorState = "",
      secondaryColorState = "",
      accentColorState = "",
      customMainColor = "",
      customSecondaryColor = "",
      customAccentColor = "",
      customTextColor = "";
  /**
   * Set by the ThemeColorKey case to the position of the matched preset, and read by saveSettings
   * to fetch the paired entry from accentColors.
   */
  public int themeColorIndex = -1;
  public ActivityLauncher activityLauncher;
  public AppHelper colorUtil;
  public PreferenceStore store;
  public ListViewThemer actionBarHelper;
  public AppCompatDelegate delegate;
  public AlertDialog exitDialog;
  public PreferenceDialog designDialog;
  /**
   * Created with the activity, so its delayed runnables run on the UI thread and may touch views.
   */
  public Handler handler = new Handler();
  /**
   * Walked in order by initPreferences. Every key must name a CheckBoxPreference in the screen's
   * layout, because the loop casts each lookup.
   */
  public String[] checkBoxKeys =
      new String[] {
        "AmoledKey",
        "FullColoringKey",
        "ColorFeedKey",
        "CostumeThemeColorKey",
        "ToolbarCollapseKey",
        "SplashScreenKey",
        "CloseConfirmKey"
      };
  // Preset theme colors; the accent at the same index in accentColors belongs to each.
  public String[] themeColors =
      new String[] {
        "fff44336",
        "ffe91e63",
        "ffff2c93",
        "ff9c27b0",
        "ffd9405d",
        "ff673ab7",
        "ff3f51b5",
        "ff2196f3",
        "ff03a9f4",
        "ff00bcd4",
        "ff009688",
        "ff4caf50",
        "ff8bc34a",
        "ffcddc39",
        "ffffeb3b",
        "ffffc107",
        "ffff9800",
        "ff795548",
        "ff607d8b",
        "ff9e9e9e"
      };
  /**
   * Must stay the same length as themeColors, because saveSettings indexes it with
   * themeColorIndex.
   */
  public String[] accentColors =
      new String[] {
        "ff00bcd4",
        "ff1de9b6",
        "ff00c853",
        "ff66bb6a",
        "ff26A69A",
        "ff8bc34a",
        "ffafb42b",
        "ffef6c00",
        "fff4511e",
        "fff44336",
        "fff06292",
        "ffab47bc",
        "ff673ab7",
        "ff4527a0",
        "ff311b92",
        "ff304ffe",
        "ff2962ff",
        "ff90a4ae",
        "ffa1887f",
        "ff616161"
      };

  @Override
  public void attachBaseContext(Context context) {
    // Passes the incoming context through LocaleHelper.applyLocale before the framework attaches
    // it, so resource lookups in this activity use the returned context.
    super.attachBaseContext(LocaleHelper.applyLocale(context));
  }

  /**
   * Writes the screen state into PreferenceStore. This runs on every onStop() and after the user
   * confirms the save dialog, so it has to be repeatable without side effects piling up.
   */
  public final void saveSettings() {
    if (((CheckBoxPreference) findPreference("AmoledKey")).isChecked()) {
      // A non-premium user's first AMOLED save records a start time and marks isTrailAmoled as
      // "false". The check needs both markers unset, so later saves never move the start time.
      if (!SimpleUiActivity.isPremium
          && store.getString2("isTrailAmoled").equals("")
          && store.getLongValue("isTraiLAmoledTime") == 0) {
        store.putLongValue("isTraiLAmoledTime", System.currentTimeMillis());
        store.putString("isTrailAmoled", "false");
      }
      store.putString("AmoledKey", "true");
      // putAllStrings pairs keys and values by position. Main and secondary become "#000000", text
      // becomes "#ffffff", and the accent is fixed.
      ArrayList<String> keys =
          new ArrayList<>(
              Arrays.asList(
                  "MainColorKey", "SecondaryColorKey", "ColorAccentColorKey", "TextColorKey"));
      ArrayList<String> values =
          new ArrayList<>(Arrays.asList("#000000", "#000000", "#FFd9405d", "#ffffff"));
      store.putAllStrings(keys, values);

    } else {
      store.putString("AmoledKey", "false");
      // With AMOLED off, live colors come back from the custom-theme backups when the custom theme
      // is on, and from the preset backups otherwise.
      if (store.getString2("CostumeThemeColorKey").equals("true")) restoreColors(true);
      else restoreColors(false);
    }

    if (((CheckBoxPreference) findPreference("ColorFeedKey")).isChecked())
      store.putString("ColorFeedKey", "true");
    else store.putString("ColorFeedKey", "false");

    if (((CheckBoxPreference) findPreference("FullColoringKey")).isChecked())
      store.putString("FullColoringKey", "true");
    else store.putString("FullColoringKey", "false");

    // A pending preset pick gets its paired accent. Any other value gets an accent generated by
    // applyThemeColor. Example: "ff2196f3" sits at index 7, so the accent is "ffef6c00".
    if (!store.getString2("MainColorKey").equals(themeColor) && !themeColor.equals("")) {
      if (Arrays.asList(themeColors).contains(themeColor))
        applyThemeColor(themeColor, accentColors[themeColorIndex], false);
      else applyThemeColor(themeColor, "", true);
    }

    // Runs after applyThemeColor on purpose. With the custom theme off, restoreColors(false)
    // reloads the preset backups applyThemeColor just wrote, so nothing changes. With it on, the
    // custom-theme backups overwrite the preset colors.
    if (store.getString2("AmoledKey").equals("false")) {
      if (store.getString2("CostumeThemeColorKey").equals("true")) restoreColors(true);
      else restoreColors(false);
    }

    // Each custom color goes to its live key and to its "-BackupCostume" copy, which lets
    // restoreColors(true) bring it back after AMOLED is turned off. These writes come last, so
    // they override any restore above.
    if (!store.getString2("MainColorKey").equals(customMainColor) && !customMainColor.equals("")) {
      store.putString("MainColorKey", "#" + customMainColor);
      store.putString("MainColorKey-BackupCostume", "#" + customMainColor);
      store.putString("TextColorKey", customTextColor);
      store.putString("TextColorKey-BackupCostume", customTextColor);
    }

    if (!store.getString2("SecondaryColorKey").equals(customSecondaryColor)
        && !customSecondaryColor.equals("")) {
      store.putString("SecondaryColorKey", "#" + customSecondaryColor);
      store.putString("SecondaryColorKey-BackupCostume", "#" + customSecondaryColor);
    }

    if (!store.getString2("ColorAccentColorKey").equals(customAccentColor)
        && !customAccentColor.equals("")) {
      store.putString("ColorAccentColorKey", "#" + customAccentColor);
      store.putString("ColorAccentColorKey-BackupCostume", "#" + customAccentColor);
    }
  }

  /**
   * Styles the confirm dialog from the stored colors. With AMOLED on, the icon is tinted with the
   * accent. Otherwise the dialog style follows whether the main color is dark, and the icon uses
   * the main color. The stored color strings must be parseable by Color.parseColor.
   */
  public final void showSaveDialog() {
    AlertDialog.Builder builder;
    Drawable icon;
    if (store.getString2("AmoledKey").equals("true")) {
      builder = new AlertDialog.Builder(this, R.style.myDialog2);
      icon = colorUtil.getTintedVector(R.drawable.ic_0160, store.getString2("ColorAccentColorKey"));
    } else {
      if (colorUtil.isDarkColor(Color.parseColor(store.getString2("MainColorKey"))))
        builder = new AlertDialog.Builder(this, R.style.myDialog4);
      else builder = new AlertDialog.Builder(this, R.style.myDialog3);
      icon = colorUtil.getTintedVector(R.drawable.ic_0160, store.getString2("MainColorKey"));
    }

    builder
        .setTitle(getString(R.string.DialogCloseTitle))
        .setMessage(getString(R.string.DialogCloseMessage))
        .setIcon(icon);

    builder.setPositiveButton(
        getString(R.string.Ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // Saves first, then waits 300 ms before showing the snackbar. Its restart flag
            // relaunches the app's entry activity so the new colors take effect.
            exitDialog.dismiss();
            saveSettings();
            handler.postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    showSnackbar(getString(R.string.SettingsAppliedSuccessfully), 700, true);
                  }
                },
                300);
          }
        });
    builder.setNegativeButton(
        getString(R.string.No),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            exitDialog.dismiss();
            // Unregistered before the checkboxes are reset. Otherwise each setChecked in
            // initPreferences would come back through onSharedPreferenceChanged and record the
            // discarded state again.
            getPreferenceScreen()
                .getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(CustomizationSettings.this);
            // The listener writes these two keys to the store as soon as they change, so
            // discarding has to put back the values initSettings captured. The listener never
            // updates these two *State fields.
            store.putString("CostumeThemeColorKey", costumeThemeState);
            store.putString("ToolbarCollapseKey", toolbarCollapseState);
            // With no pending picks, the color blocks in saveSettings are skipped when onStop runs
            // it.
            themeColor = customMainColor = customSecondaryColor = customAccentColor = "";
            // initPreferences resets the widgets from the store, and initSettings then reloads the
            // *State fields, so a later handleExit finds no differences.
            initPreferences();
            initSettings();
            handler.postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    // Discarding shows a snackbar without restart. The screen is reset to the
                    // stored values, so saveSettings() in onStop() only writes them back.
                    showSnackbar(getString(R.string.SettingsAppliedUnsuccessfully), 700, false);
                  }
                },
                300);
          }
        });

    exitDialog = builder.create();
    exitDialog.setCanceledOnTouchOutside(true);
    exitDialog.setCancelable(true);
    // Skips showing when the activity is already finishing. onDestroy still dismisses any dialog
    // that was created.
    if (!isFinishing()) {
      exitDialog.show();
      // Button colors are set only after show(), because AlertDialog creates its buttons when it
      // is shown.
      if (store.getString2("AmoledKey").equals("true")) {
        exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(Color.parseColor(store.getString2("ColorAccentColorKey")));
        exitDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(Color.parseColor(store.getString2("ColorAccentColorKey")));
      } else {
        exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(Color.parseColor(store.getString2("MainColorKey")));
        exitDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(Color.parseColor(store.getString2("MainColorKey")));
      }
    }
  }

  public final void handleExit() {
    // Leave directly when nothing differs from the stored settings, otherwise ask to save.
    if (colorFeedState.equals(store.getString2("ColorFeedKey"))
        && amoledState.equals(store.getString2("AmoledKey"))
        && fullColoringState.equals(store.getString2("FullColoringKey"))
        && costumeThemeState.equals(store.getString2("CostumeThemeColorKey"))
        && mainColorState.equals(store.getString2("MainColorKey"))
        && secondaryColorState.equals(store.getString2("SecondaryColorKey"))
        && accentColorState.equals(store.getString2("ColorAccentColorKey"))
        && toolbarCollapseState.equals(store.getString2("ToolbarCollapseKey"))) {
      System.gc();
      finish();
      overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    } else showSaveDialog();
  }

  /**
   * Every key must name a preference on this screen, because the lookup result is used without a
   * null check.
   */
  public final void setPreferencesEnabled(String[] keys, boolean enabled) {
    for (int i = 0; i < keys.length; i++)
      getPreferenceManager().findPreference(keys[i]).setEnabled(enabled);
  }

  /**
   * Colors the snackbar from the stored main and text colors and shows it for the given duration
   * in milliseconds. After it hides and another 100 ms pass, it either restarts or just finishes.
   */
  public final void showSnackbar(final String message, int time, final boolean restart) {
    Snackbar snackbar = Snackbar.make(getListView(), message, time);
    View sbView = snackbar.getView();
    sbView.setBackgroundColor(Color.parseColor(store.getString2("MainColorKey")));
    TextView textView = sbView.findViewById(R.id.snackbar_text);
    textView.setTextColor(Color.parseColor(store.getString2("TextColorKey")));
    snackbar.show();
    // The callback is added right after show(). onDismissed runs once the snackbar hides, whether
    // by timeout or by a swipe.
    snackbar.addCallback(
        new Snackbar.Callback() {

          @Override
          public void onDismissed(Snackbar snackbar, int event) {
            handler.postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    if (restart) {
                      Intent intent = new Intent(CustomizationSettings.this, ActivityHandler.class);
                      // CLEAR_TASK takes effect only together with NEW_TASK. The pair empties the
                      // back stack, so no activity built with the old colors stays behind.
                      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      startActivity(intent);
                      overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                      finish();
                    } else {
                      finish();
                      overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    }
                  }
                },
                100);
          }

          @Override
          public void onShown(Snackbar snackbar) {}
        });
  }

  @Override
  public void onBackPressed() {
    handleExit();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // designDialog exists only after DesignKey has been opened once, so the null check covers a
    // configuration change before that.
    if (designDialog != null) designDialog.refreshPreference(getPreferenceManager());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.customization_settings);

    initSettings();
    // getDelegate creates the AppCompat delegate lazily, which supplies the action bar for this
    // platform PreferenceActivity.
    getDelegate().getSupportActionBar().setTitle(getString(R.string.StylePreference_TitleString));
    actionBarHelper = new ListViewThemer(this, getListView(), getDelegate().getSupportActionBar());
    actionBarHelper.applyTheme();

    // Runs after initSettings, which creates the store it reads. The listener is registered only
    // in onResume, so these setChecked calls do not reach onSharedPreferenceChanged.
    initPreferences();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (exitDialog != null) {
      exitDialog.dismiss();
      exitDialog = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home goes through the same exit check as back. The method returns false even when it handled
    // the item.
    switch (item.getItemId()) {
      case android.R.id.home:
        handleExit();
        break;
    }
    return false;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the registration in onResume, so preference changes are handled only while the
    // screen is in the foreground.
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    // The dialog opens 300 ms after the tap, while the super call returns at once. Only DesignKey
    // opens anything here.
    handler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            switch (preference.getKey()) {
              case "DesignKey":
                designDialog =
                    new PreferenceDialog(
                        CustomizationSettings.this,
                        null,
                        CustomizationSettings.this,
                        "NormalListItem",
                        "DesignPreference",
                        "null");
                designDialog.showPreference(getPreferenceManager());
                break;
            }
          }
        },
        300);

    return super.onPreferenceTreeClick(preferenceScreen, preference);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Shows the stored DesignPreference in the DesignKey summary. Any value other than these three
    // leaves the summary as it was.
    switch (store.getString2("DesignPreference")) {
      case "Default":
        getPreferenceManager()
            .findPreference("DesignKey")
            .setSummary(
                this.getString(R.string.Current)
                    + " "
                    + this.getString(R.string.DesignPreferenceDefault));
        break;
      case "Flat":
        getPreferenceManager()
            .findPreference("DesignKey")
            .setSummary(
                getString(R.string.Current)
                    + " "
                    + getString(R.string.DesignPreferenceFlat));
        break;
      case "Material":
        getPreferenceManager()
            .findPreference("DesignKey")
            .setSummary(
                this.getString(R.string.Current)
                    + " "
                    + this.getString(R.string.DesignPreferenceMaterial));
        break;
    }

    // The listener is active from here until onPause.
    getPreferenceScreen()
        .getSharedPreferences()
        .registerOnSharedPreferenceChangeListener(CustomizationSettings.this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    switch (key) {
      case "AmoledKey":
        final CheckBoxPreference fullColoringPref =
            (CheckBoxPreference) findPreference("FullColoringKey");
        final CheckBoxPreference amoledPref = (CheckBoxPreference) findPreference(key);

        // Checking AMOLED disables every color picker and checks full coloring. Unchecking it
        // re-enables the custom pickers when the custom theme is on, and the preset picker and
        // custom toggle otherwise. Calling setChecked on fullColoringPref triggers this listener
        // again under FullColoringKey, which updates fullColoringState.
        if (SimpleUiActivity.isPremium) {
          if (sharedPreferences.getBoolean(key, true)) {
            amoledState = "true";
            setPreferencesEnabled(
                new String[] {
                  "ThemeColorKey",
                  "CostumeThemeColorKey",
                  "MainColorKey",
                  "SecondaryColorKey",
                  "ColorAccentColorKey"
                },
                false);
            fullColoringPref.setChecked(true);
          } else {
            fullColoringPref.setChecked(false);
            amoledState = "false";
            if (store.getString2("CostumeThemeColorKey").equals("true"))
              setPreferencesEnabled(
                  new String[] {
                    "CostumeThemeColorKey", "MainColorKey", "SecondaryColorKey", "ColorAccentColorKey"
                  },
                  true);
            else setPreferencesEnabled(new String[] {"ThemeColorKey", "CostumeThemeColorKey"}, true);
          }
        } else {
          // When isTrailAmoled is "true", AMOLED is forced off in the store and the reward dialog
          // is offered instead. The isRewardActive check keeps the dialog from opening twice.
          if (store.getString2("isTrailAmoled").equals("true")) {
            store.putString("AmoledKey", "false");
            // Rewrites any value other than "true" as "false", so the key always holds one of the
            // two strings.
            if (!store.getString2("FullColoringKey").equals("true"))
              store.putString("FullColoringKey", "false");
            if (!RewardMiniDialog.isRewardActive)
              activityLauncher.startActivityWithExtra(
                  RewardMiniDialog.class,
                  "mPremiumMode",
                  "mPremiumMode",
                  R.anim.main_dialog_drop_in,
                  R.anim.main_dialog_drop_out);
            // Full coloring is checked at once, then after 600 ms AMOLED is unchecked and full
            // coloring keeps its checkmark only if the store says "true". The delay lets the
            // reward dialog's launch begin first.
            fullColoringPref.setChecked(true);

            handler.postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    amoledState = "false";
                    if (!store.getString2("FullColoringKey").equals("true")) {
                      fullColoringState = "false";
                      fullColoringPref.setChecked(false);
                    }
                    amoledPref.setChecked(false);
                  }
                },
                600);
          } else {
            // Same enabling rules as the premium branch, used while the AMOLED trial is still
            // open.
            if (sharedPreferences.getBoolean(key, true)) {
              amoledState = "true";

              setPreferencesEnabled(
                  new String[] {
                    "ThemeColorKey",
                    "CostumeThemeColorKey",
                    "MainColorKey",
                    "SecondaryColorKey",
                    "ColorAccentColorKey"
                  },
                  false);
              fullColoringPref.setChecked(true);
            } else {
              fullColoringPref.setChecked(false);
              amoledState = "false";
              if (store.getString2("CostumeThemeColorKey").equals("true"))
                setPreferencesEnabled(
                    new String[] {
                      "CostumeThemeColorKey", "MainColorKey", "SecondaryColorKey", "ColorAccentColorKey"
                    },
                    true);
              else
                setPreferencesEnabled(new String[] {"ThemeColorKey", "CostumeThemeColorKey"}, true);
            }
          }
        }
        break;

      case "ColorFeedKey":
        // The DesignKey option is usable only while the colored feed is on.
        if (sharedPreferences.getBoolean(key, true)) {
          getPreferenceManager().findPreference("DesignKey").setEnabled(true);

          colorFeedState = "true";
        } else {
          getPreferenceManager().findPreference("DesignKey").setEnabled(false);

          colorFeedState = "false";
        }
        break;

      case "FullColoringKey":
        if (sharedPreferences.getBoolean(key, true)) fullColoringState = "true";
        else fullColoringState = "false";
        break;

      case "CostumeThemeColorKey":
        final CheckBoxPreference costumePref =
            (CheckBoxPreference) findPreference("CostumeThemeColorKey");
        // Unlike the AMOLED toggle, this key goes to the store at once, which handleExit detects
        // by comparing it with costumeThemeState. Turning the custom theme on locks the preset
        // picker and unlocks the three custom pickers, and turning it off does the reverse.
        if (SimpleUiActivity.isPremium) {
          if (sharedPreferences.getBoolean(key, true)) {
            store.putString("CostumeThemeColorKey", "true");
            getPreferenceManager().findPreference("ThemeColorKey").setEnabled(false);
            setPreferencesEnabled(
                new String[] {"MainColorKey", "SecondaryColorKey", "ColorAccentColorKey",},
                true);
          } else {
            store.putString("CostumeThemeColorKey", "false");
            getPreferenceManager().findPreference("ThemeColorKey").setEnabled(true);
            setPreferencesEnabled(
                new String[] {"MainColorKey", "SecondaryColorKey", "ColorAccentColorKey",},
                false);
          }
        } else {
          // Non-premium users get the reward dialog, and the checkbox is cleared after 600 ms.
          if (!RewardMiniDialog.isRewardActive)
            activityLauncher.startActivityWithExtra(
                RewardMiniDialog.class,
                "mPremiumMode",
                "mPremiumMode",
                R.anim.main_dialog_drop_in,
                R.anim.main_dialog_drop_out);

          handler.postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  costumePref.setChecked(false);
                }
              },
              600);
        }
        break;

      case "ToolbarCollapseKey":
        if (sharedPreferences.getBoolean(key, true)) store.putString("ToolbarCollapseKey", "true");
        else store.putString("ToolbarCollapseKey", "false");
        break;

      case "ThemeColorKey":
        // The picked ARGB int becomes lowercase hex without "#". Example: 0xFF2196F3 gives
        // "ff2196f3", which contains themeColors[7], so themeColorIndex becomes 7. The loop does
        // not break, so a later match would win.
        themeColor = Integer.toHexString(sharedPreferences.getInt(key, 0));

        for (int i = 0; i < themeColors.length; i++) {
          if (themeColor.contains(themeColors[i])) themeColorIndex = i;
        }

        // Updating mainColorState makes handleExit see a difference from the store and offer to
        // save.
        mainColorState = themeColor;
        break;

      case "SplashScreenKey":
        if (sharedPreferences.getBoolean(key, true)) store.putString("SplashScreenKey", "true");
        else store.putString("SplashScreenKey", "false");
        break;

      case "CloseConfirmKey":
        if (sharedPreferences.getBoolean(key, true)) store.putString("CloseConfirmKey", "true");
        else store.putString("CloseConfirmKey", "false");
        break;

      case "MainColorKey":
        customMainColor = Integer.toHexString(sharedPreferences.getInt(key, 0));
        // Picks readable text: "#ffffff" on a dark main color and "#000000" otherwise. It is
        // stored with its "#", unlike customMainColor.
        if (colorUtil.isDarkColor(Color.parseColor("#" + customMainColor))) customTextColor = "#ffffff";
        else customTextColor = "#000000";

        mainColorState = customMainColor;
        break;

      case "SecondaryColorKey":
        // Both fields get the same hex string without "#". The state field marks the change for
        // handleExit, and the custom field is written by saveSettings.
        secondaryColorState =
            customSecondaryColor = Integer.toHexString(sharedPreferences.getInt(key, 0));
        break;

      case "ColorAccentColorKey":
        accentColorState = customAccentColor = Integer.toHexString(sharedPreferences.getInt(key, 0));
        break;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Every stop commits the screen. After a discard, the widgets and pending fields already match
    // the store, so this only writes stored values back.
    saveSettings();
  }

  public final AppCompatDelegate getDelegate() {
    // Created on first use and reused after that, so onCreate and the action bar work with the
    // same delegate.
    if (delegate == null) delegate = AppCompatDelegate.create(this, null);
    return delegate;
  }

  public final void initSettings() {
    // Builds new helper instances on each call, which happens in onCreate and again after a
    // discard.
    store = new PreferenceStore(this);
    colorUtil = new AppHelper(this);
    activityLauncher = new ActivityLauncher(this);

    // These values become the baseline that handleExit compares with the store.
    colorFeedState = store.getString2("ColorFeedKey");
    amoledState = store.getString2("AmoledKey");
    fullColoringState = store.getString2("FullColoringKey");
    costumeThemeState = store.getString2("CostumeThemeColorKey");
    mainColorState = store.getString2("MainColorKey");
    secondaryColorState = store.getString2("SecondaryColorKey");
    accentColorState = store.getString2("ColorAccentColorKey");
    toolbarCollapseState = store.getString2("ToolbarCollapseKey");
  }

  /**
   * With costume true, each live color is copied from its "-BackupCostume" key, and a fixed
   * default is used for any backup never written. With costume false, the four preset backups are
   * copied as they are, with no fallback.
   */
  public final void restoreColors(boolean costume) {
    if (costume) {
      if (store.getString2("MainColorKey-BackupCostume").equals(""))
        store.putString("MainColorKey", "#FFd9405d");
      else store.putString("MainColorKey", store.getString2("MainColorKey-BackupCostume"));

      if (store.getString2("SecondaryColorKey-BackupCostume").equals(""))
        store.putString("SecondaryColorKey", "#FFaf3950");
      else store.putString("SecondaryColorKey", store.getString2("SecondaryColorKey-BackupCostume"));

      if (store.getString2("ColorAccentColorKey-BackupCostume").equals(""))
        store.putString("ColorAccentColorKey", "#ff26A69A");
      else
        store.putString(
            "ColorAccentColorKey", store.getString2("ColorAccentColorKey-BackupCostume"));

      if (store.getString2("TextColorKey-BackupCostume").equals(""))
        store.putString("TextColorKey", "#ffffff");
      else store.putString("TextColorKey", store.getString2("TextColorKey-BackupCostume"));
    } else {
      ArrayList<String> keys =
          new ArrayList<>(
              Arrays.asList(
                  "MainColorKey", "SecondaryColorKey", "ColorAccentColorKey", "TextColorKey"));
      ArrayList<String> values =
          new ArrayList<>(
              Arrays.asList(
                  store.getString2("MainColorKey-BackupThemeColorKey"),
                  store.getString2("SecondaryColorKey-BackupThemeColorKey"),
                  store.getString2("ColorAccentColorKey-BackupThemeColorKey"),
                  store.getString2("TextColorKey-BackupThemeColorKey")));
      store.putAllStrings(keys, values);
    }
  }

  /**
   * Order matters. AmoledKey comes before CostumeThemeColorKey in checkBoxKeys, so with AMOLED off
   * all five pickers are enabled first, and then the custom-theme case disables the three custom
   * pickers when that theme is off.
   */
  public final void initPreferences() {
    for (int i = 0; i < checkBoxKeys.length; i++) {
      CheckBoxPreference pref = (CheckBoxPreference) findPreference(checkBoxKeys[i]);

      switch (pref.getKey()) {
        case "AmoledKey":
          if (store.getString2("AmoledKey").equals("true")) {
            pref.setChecked(true);

            setPreferencesEnabled(
                new String[] {
                  "ThemeColorKey",
                  "CostumeThemeColorKey",
                  "MainColorKey",
                  "SecondaryColorKey",
                  "ColorAccentColorKey"
                },
                false);

          } else {
            pref.setChecked(false);
            setPreferencesEnabled(
                new String[] {
                  "ThemeColorKey",
                  "CostumeThemeColorKey",
                  "MainColorKey",
                  "SecondaryColorKey",
                  "ColorAccentColorKey"
                },
                true);
          }
          break;

        case "FullColoringKey":
          if (store.getString2("FullColoringKey").equals("true")) pref.setChecked(true);
          else pref.setChecked(false);
          break;

        case "ColorFeedKey":
          if (store.getString2("ColorFeedKey").equals("true")) {
            getPreferenceManager().findPreference("DesignKey").setEnabled(true);
            pref.setChecked(true);
          } else {
            getPreferenceManager().findPreference("DesignKey").setEnabled(false);
            pref.setChecked(false);
          }
          break;

        case "CostumeThemeColorKey":
          if (store.getString2("CostumeThemeColorKey").equals("true")) {
            pref.setChecked(true);
            getPreferenceManager().findPreference("ThemeColorKey").setEnabled(false);
          } else {
            pref.setChecked(false);
            setPreferencesEnabled(
                new String[] {"MainColorKey", "SecondaryColorKey", "ColorAccentColorKey",},
                false);
            // The preset picker is usable only when neither AMOLED nor the custom theme is on.
            if (store.getString2("AmoledKey").equals("false"))
              getPreferenceManager().findPreference("ThemeColorKey").setEnabled(true);
            else getPreferenceManager().findPreference("ThemeColorKey").setEnabled(false);
          }
          break;
        case "ToolbarCollapseKey":
          if (store.getString2("ToolbarCollapseKey").equals("true")) {
            pref.setChecked(true);
          } else {

            pref.setChecked(false);
          }
          break;
        case "SplashScreenKey":
          if (store.getString2("SplashScreenKey").equals("true")) {

            pref.setChecked(true);
          } else {
            pref.setChecked(false);
          }
          break;
        case "CloseConfirmKey":
          if (store.getString2("CloseConfirmKey").equals("true")) {
            pref.setChecked(true);
          } else {
            pref.setChecked(false);
          }
          break;
      }
    }
  }

  /**
   * Takes a hex color without "#" and writes four live colors, plus the same four under
   * "-BackupThemeColorKey" so that restoreColors(false) can restore them. The secondary color is
   * the main color passed through adjustBrightness with -0.3. The accent is either the given
   * preset accent or, when autoGenerate is set, the inverted main color.
   */
  public final void applyThemeColor(String fullColor, String colorAccent, boolean autoGenerate) {
    String color = "#" + fullColor;
    String secondaryColor =
        "#" + Integer.toHexString(colorUtil.adjustBrightness(colorUtil.parseHexColor(fullColor.toString()), -0.3));
    String colorAccentColor;
    if (autoGenerate) {
      colorAccentColor =
          "#" + Integer.toHexString(colorUtil.invertColor(colorUtil.parseHexColor(fullColor.toString())));
    } else {
      colorAccentColor = "#" + colorAccent;
    }

    String textColor;
    // White text goes on a dark main color and black text on a light one, the same rule as the
    // MainColorKey case.
    if (colorUtil.isDarkColor(Color.parseColor(color))) textColor = "#ffffff";
    else textColor = "#000000";

    ArrayList<String> keys =
        new ArrayList<>(
            Arrays.asList(
                "MainColorKey", "SecondaryColorKey", "ColorAccentColorKey", "TextColorKey"));
    ArrayList<String> values =
        new ArrayList<>(Arrays.asList(color, secondaryColor, colorAccentColor, textColor));
    store.putAllStrings(keys, values);

    // The backup copy holds exactly the values just written to the live keys.
    ArrayList<String> keysBackup =
        new ArrayList<>(
            Arrays.asList(
                "MainColorKey-BackupThemeColorKey",
                "SecondaryColorKey-BackupThemeColorKey",
                "ColorAccentColorKey-BackupThemeColorKey",
                "TextColorKey-BackupThemeColorKey"));
    ArrayList<String> valuesBackup =
        new ArrayList<>(Arrays.asList(color, secondaryColor, colorAccentColor, textColor));
    store.putAllStrings(keysBackup, valuesBackup);
  }
}
