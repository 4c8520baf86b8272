/*
 * Shows the app's main settings screen from the base_settings XML and gives each listed preference
 * a tinted icon. Taps on preferences open other settings screens, dialogs, sharing, mail, links or
 * an update check. onCreate loads the XML first, then initSettings builds the helpers and the
 * language summary, then the ListViewThemer is created and the icons are applied. Each step
 * depends on what the step before it set. Taps run after a 50 ms delay on the shared Handler. The
 * AppUpdater is resumed, dismissed and unregistered from the lifecycle callbacks.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import com.DaldaNex.V.X.your_Instagram.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;

import com.DaldaNex.V.X.your_Instagram.ContactTeam.About;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;
import com.google.firebase.perf.metrics.AddTrace;

import app.core.base.common.shared.dialogs.AlertDialogHelper;
import app.ui.theme.ListViewThemer;
import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.util.locale.model.LanguageInfo;
import app.util.locale.helper.LocaleHelper;
import app.preference.dialog.PreferenceDialog;
import app.update.dialog.AppUpdater;

import java.util.Locale;

public class BaseSettings extends PreferenceActivity {
    public ListViewThemer listViewThemer;
    public Handler handler;
    public AppCompatDelegate appCompatDelegate;
    public ActivityLauncher activityLauncher;
    public PreferenceDialog preferenceDialog;
    public AppHelper appHelper;
    public AppUpdater appUpdater;

    /**
     * Paired by index with preferenceKeys: the icon at position i goes to the preference whose key
     * is at position i. Reordering one array without the other gives preferences the wrong icons.
     */
    public int[] iconIds = {
            R.drawable.ic_00d2,
            R.drawable.ic_0167,
            R.drawable.ic_0172,
            R.drawable.ic_019b,
            R.drawable.ic_01a0,
            R.drawable.ic_0168,
            R.drawable.ic_013c,
            R.drawable.ic_013f,
            R.drawable.ic_0118,
            R.drawable.ic_011a,
            R.drawable.ic_0111,
            R.drawable.ic_00dd,
            R.drawable.ic_010b,
            R.drawable.ic_0171,
            R.drawable.ic_00e0,
            R.drawable.ic_0110,
            R.drawable.ic_0170
    };

    /**
     * Every key must exist in base_settings. applyPreferenceIcons calls setIcon on each lookup
     * result, so a key missing from the XML makes findPreference return null and the call throws.
     */
    public String[] preferenceKeys = {
            "MoreNotificationsPreferenceKey",
            "LanguageMoreKey",
            "PrivacyPreferenceKey",
            "StylePreferenceKey",
            "InstagramSettingsPreferenceKey",
            "WhatsNewPreferenceKey",
            "TranslatePreferenceKey",
            "InvitePreference",
            "RatePreferenceKey",
            "HelpPreferenceKey",
            "AskDeveloperPreferenceKey",
            "ReportBugPreferenceKey",
            "LikeFacebookPreferenceKey",
            "InstagramPreferenceKey",
            "VersionPreferenceKey",
            "PrivacyPolicyPreferenceKey",
            "AboutPreferenceKey"
    };

    // To close Activity
    public final void closeActivity() {
        System.gc();
        finish();
        // overridePendingTransition is called right after finish, so this slide animation replaces
        // the default exit transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    // For language translation
    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped here, before onCreate, so resources and getString in this
        // activity resolve with the locale that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    // To apply the preference icons
    public final void applyPreferenceIcons() {
        // The loop bound is preferenceKeys.length, so iconIds must hold at least as many entries;
        // both hold 17. listViewThemer must already be set.
        for (int i = 0; i < preferenceKeys.length; i++) {
            findPreference(preferenceKeys[i]).setIcon(listViewThemer.getTintedDrawable(iconIds, i));
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * The delegate is created on the first call and reused afterwards, so the title and the
     * ListViewThemer both use the same action bar.
     */
    public final AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return appCompatDelegate;
    }

    public final void initSettings() {
        new PreferenceStore(this);

        // Every helper field is assigned here. onPreferenceTreeClick and the lifecycle callbacks
        // rely on onCreate having called initSettings.
        activityLauncher = new ActivityLauncher(this);
        appHelper = new AppHelper(this);
        handler = new Handler();
        appUpdater = new AppUpdater(this);

        // The stored language code is named twice: first in that language itself, then in the
        // locale built from R.string.en. For a code of de, the first call gives Deutsch.
        Locale defaultLocale = new Locale(LocaleHelper.getLanguage(this));
        String fullLanguageName = defaultLocale.getDisplayLanguage(defaultLocale);
        String appLanguageName = defaultLocale.getDisplayLanguage(new Locale(getString(R.string.en)));
        LanguageInfo languageInfo = new LanguageInfo(LocaleHelper.getLanguage(this), fullLanguageName, appLanguageName);
        // This lookup needs the XML already loaded, which is why onCreate calls
        // addPreferencesFromResource before initSettings.
        Preference preference = getPreferenceManager().findPreference("LanguageMoreKey");
        preference.setSummary(getString(R.string.Language_SummaryString) + " " + languageInfo.getDisplayName() + " ( " + languageInfo.getLocalizedName() + " ) ");
    }

    @AddTrace(name = "AddTraceName")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // To add PreferenceScreen
        addPreferencesFromResource(R.xml.base_settings);
        // To Init Settings
        initSettings();


        getDelegate().getSupportActionBar().setTitle(BaseSettings.this.getString(R.string.Settings_Preview_AppSettings));

        // To Init ListView Themer
        listViewThemer = new ListViewThemer(this, getListView(), getDelegate().getSupportActionBar());
        listViewThemer.applyTheme();

        // Icons are applied only after listViewThemer exists, because applyPreferenceIcons asks it
        // for each tinted drawable.
        applyPreferenceIcons();


    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only results for AppUpdater.requestCodeHighFullscreen are handled; every other request
        // code returns after the default handling.
        if (i != AppUpdater.requestCodeHighFullscreen) {
            return;
        }
        // -1 is Activity.RESULT_OK; any other result means the update was declined or cancelled,
        // and the updater closes its dialog.
        if (i2 != -1) {
            if (appUpdater != null) {
                appUpdater.dismissDialog();
                return;
            }
            return;
        }
        //-1 Success
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        //To Refresh ListPreferenceLanguageDialog
        if (preferenceDialog != null) {
            preferenceDialog.refreshPreference(getPreferenceManager());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button closes the screen the same way as Back. Other items return
        // false, so they are not consumed here.
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        // Preferences without a key start no action, but they still reach the default handling
        // below.
        if (preference.getKey() != null) {
            // The action runs 50 ms later on the Handler created in initSettings, while
            // super.onPreferenceTreeClick returns at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (preference.getKey()) {
                        case "MoreNotificationsPreferenceKey":
                            activityLauncher.startActivityWithExtra(NotificationSettings.class, null, null, R.anim.pull_in_right, R.anim.push_out_left);
                            break;
                        case "LanguageMoreKey":
                            // The dialog is kept in the field so onConfigurationChanged can
                            // refresh it.
                            preferenceDialog = new PreferenceDialog(BaseSettings.this, null, BaseSettings.this, "LanguageDialog", "LanguageDialog", "null");
                            preferenceDialog.showPreference(getPreferenceManager());
                            break;
                        case "PrivacyPreferenceKey":
                            activityLauncher.startActivityWithExtra(SecuritySettings.class, null, null, R.anim.pull_in_right, R.anim.push_out_left);
                            break;
                        case "StylePreferenceKey":
                            activityLauncher.startActivityWithExtra(CustomizationSettings.class, null, null, R.anim.pull_in_right, R.anim.push_out_left);
                            break;
                        case "InstagramSettingsPreferenceKey":
                            activityLauncher.startActivityWithExtra(InstagramExtraSettings.class, null, null, R.anim.pull_in_right, R.anim.push_out_left);
                            break;
                        case "WhatsNewPreferenceKey":
                            // MiniDialog.isStarted blocks a second launch while a MiniDialog is
                            // already showing; the rate case below checks it the same way.
                            if (!MiniDialog.isStarted) {
                                activityLauncher.startActivityWithExtra(MiniDialog.class, "mChangeLogView", BaseSettings.this.getString(R.string.change_log_html_string), R.anim.grow_in, R.anim.shrink_out);
                            }
                            break;
                        case "TranslatePreferenceKey":
                            appHelper.sendEmail("translate@mail.example", "Translate Email");
                            break;
                        case "InvitePreference":
                            appHelper.shareText(BaseSettings.this.getString(R.string.AppLinkUrl));
                            break;
                        case "RatePreferenceKey":
                            if (!MiniDialog.isStarted) {
                                activityLauncher.startActivityWithExtra(MiniDialog.class, "RateView", BaseSettings.this.getString(R.string.rta_dialog_message), R.anim.grow_in, R.anim.shrink_out);
                            }
                            break;
                        case "HelpPreferenceKey":
                            appHelper.openLink("https://help.instagram.com/");
                            break;
                        case "AskDeveloperPreferenceKey":
                            // The feedback case and the bug-report case build the same dialog with
                            // the same contact string and differ only in the type passed to
                            // setType.
                            AlertDialogHelper.AlertDialogBuilder builder = new AlertDialogHelper.AlertDialogBuilder(BaseSettings.this);
                            builder.setContactInfo(BaseSettings.this.getString(R.string.EmailContact));
                            builder.useDefaults();
                            builder.setType("FeedBack");
                            builder.build().show(BaseSettings.this);
                            break;
                        case "ReportBugPreferenceKey":
                            AlertDialogHelper.AlertDialogBuilder builder2 = new AlertDialogHelper.AlertDialogBuilder(BaseSettings.this);
                            builder2.setContactInfo(BaseSettings.this.getString(R.string.EmailContact));
                            builder2.useDefaults();
                            builder2.setType("BugReport");
                            builder2.build().show(BaseSettings.this);
                            break;
                        case "LikeFacebookPreferenceKey":
                            appHelper.openFacebookPage("sample_page", "000000000000000");
                            break;
                        case "InstagramPreferenceKey":
                            appHelper.openInstagramProfile("sample_profile");
                            break;
                        case "VersionPreferenceKey":
                            appUpdater.startUpdateCheck(true);
                            break;
                        case "PrivacyPolicyPreferenceKey":
                            appHelper.openLink(getString(R.string.PrivacyPolicyLink));
                            break;
                        case "AboutPreferenceKey":
                            activityLauncher.startActivityWithExtra(About.class, "", "",
                                    R.anim.zoom_enter, R.anim.zoom_exit);
                            break;

                        // Any other key does nothing on tap.
                        default:
                            break;
                    }
                }
            }, 50);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appUpdater != null) {
            appUpdater.resumePendingUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appUpdater != null) {
            // The updater dialog is dismissed on every pause. onActivityResult also dismisses it
            // for a declined or cancelled update.
            appUpdater.dismissDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: first stop listening, then close the dialog.
        if (appUpdater != null) {
            appUpdater.unregisterNormalListener();
            appUpdater.unregisterFullscreenListener();
            appUpdater.unregisterHighFullscreenListener();
            appUpdater.dismissDialog();
        }

    }

}
