/*
 * Runs the security and privacy settings screen: a PIN lock toggle with a change-PIN entry, a
 * fingerprint toggle on API 23 and above, a data-collection consent switch, and logout and restore
 * actions. onCreate inflates the preferences and themes a toolbar taken from a lazily created
 * AppCompatDelegate. onResume copies the string flags in PreferenceStore onto the checkboxes, then
 * registers this activity as a shared-preference listener, and onPause removes it. Checkbox
 * changes reach onSharedPreferenceChanged, which starts PIN setup, clears the PIN and fingerprint
 * flags, or opens the consent dialog. The dialog's buttons write "AllowCollecting" and restart the
 * app, and canShowDialog keeps their own checkbox updates from reopening it.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.DaldaNex.V.X.your_Instagram.Extras.PinLockLibrary.PinSetUpActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.google.android.material.snackbar.Snackbar;

import app.ui.theme.ListViewThemer;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;
import app.database.ClientDatabase;
import app.util.locale.helper.LocaleHelper;

public class SecuritySettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public AppHelper helper;
    public ListViewThemer toolbarHelper;
    public CheckBoxPreference securityKeyPref,dataConnectionPref,fingerprintPref;
    public PreferenceStore settingsStore;
    public AlertDialog dialog ;
    public AppCompatDelegate appCompatDelegate ;
    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * activity, the main thread, and restartApp's delayed runnable runs there.
     */
    public Handler handler = new Handler();
    /**
     * Gate for showConsentDialog: each dialog button clears it just before calling setChecked, and
     * the dialog's dismiss listener sets it back to true.
     */
    public boolean canShowDialog = true ;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.security_settings);

        settingsStore = new PreferenceStore(this);
        new ClientDatabase(SecuritySettings.this, "MiniDB.sqlite", null, 1);
        helper = new AppHelper(SecuritySettings.this);

        // The action bar comes from a delegate that getAppCompatDelegate creates on first use,
        // because PreferenceActivity has no support action bar of its own.
        getAppCompatDelegate().getSupportActionBar().setTitle(getString(R.string.PrivacyPreference_TitleString));
        toolbarHelper = new ListViewThemer(SecuritySettings.this, getListView(), getAppCompatDelegate().getSupportActionBar());
        toolbarHelper.applyTheme();

        securityKeyPref = (CheckBoxPreference) findPreference("SecurityKey");
        fingerprintPref = (CheckBoxPreference) findPreference("FingerprintSecurityKey");
        dataConnectionPref = (CheckBoxPreference) findPreference("DataConnectionKey");

        // Below API 23 the fingerprint checkbox is taken off the screen but the field still holds
        // it, so every later use of fingerprintPref sits behind an SDK 23 check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
       {
           PreferenceCategory pinCategory = (PreferenceCategory) findPreference("MainSecurityKey");
           pinCategory.removePreference(fingerprintPref);
        }
    }

    public final void showConsentDialog()
    {
        AlertDialog.Builder builder ;
        Drawable helpIcon ;

        // AMOLED mode uses myDialog2 and an accent-tinted icon. Otherwise the brightness of the
        // main colour picks myDialog4 (dark) or myDialog3, and the icon is tinted with the main
        // colour.
        if (settingsStore.getString2("AmoledKey").equals("true"))
        {
            builder = new AlertDialog.Builder(SecuritySettings.this,R.style.myDialog2);
            helpIcon = helper.getTintedVector(R.drawable.ic_00e1,SimpleUiActivity.accentColor);
        }

        else
        {
            if (helper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor)))
                builder = new AlertDialog.Builder(SecuritySettings.this,R.style.myDialog4);

            else
                builder = new AlertDialog.Builder(SecuritySettings.this,R.style.myDialog3);

            helpIcon = helper.getTintedVector(R.drawable.ic_00e1,SimpleUiActivity.mainColor);
        }

        builder.setTitle(getString(R.string.DataConnectionKey_Title));
        builder.setMessage(getString(R.string.DataCollectionDialogMessage));
        builder.setIcon(helpIcon);

        builder.setPositiveButton(getString(R.string.Enable), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // The parameter named dialog hides the field, so the outer-class prefix is needed
                // to reach the stored AlertDialog.
                SecuritySettings.this.dialog.dismiss();
                // A write and restart happen only when the stored value is exactly "false". Any
                // other stored value, such as "true", only shows the already-enabled snackbar.
                if (settingsStore.getString2("AllowCollecting").equals("false"))
                {
                    settingsStore.putString("AllowCollecting","true");
                    restartApp();
                }

                else
                    showSnackbar(getString(R.string.isAlreadyEnable),1500);

                // The gate closes before setChecked, so the DataConnectionKey change this causes
                // reaches onSharedPreferenceChanged with canShowDialog false and does not reopen
                // the dialog.
                canShowDialog = false;
                dataConnectionPref.setChecked(true);
            }
        });

        builder.setNegativeButton(getString(R.string.Disable), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                SecuritySettings.this.dialog.dismiss();

                // Switching off from "true" also records the current time in mCollectInfoTime and
                // resets mCollectInfoShowed to 0 before the restart.
                if (settingsStore.getString2("AllowCollecting").equals("true"))
                {
                    settingsStore.putLongValue("mCollectInfoTime",System.currentTimeMillis());
                    settingsStore.putIntValue("mCollectInfoShowed",0);
                    settingsStore.putString("AllowCollecting","false");
                    restartApp();
                }

                else
                    showSnackbar(getString(R.string.isAlreadyDisable),1500);

                canShowDialog = false;
                dataConnectionPref.setChecked(false);
            }
        });

        builder.setNeutralButton(getString(R.string.Cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                SecuritySettings.this.dialog.dismiss();
                canShowDialog = false;

                // The tap that opened the dialog has already flipped the checkbox, so cancelling
                // puts it back to match the stored flag.
                if (settingsStore.getString2("AllowCollecting").equals("true"))
                    dataConnectionPref.setChecked(true);
                else
                    dataConnectionPref.setChecked(false);
            }
        });

        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                canShowDialog = true;
            }
        });
        // With outside touches and the back key both blocked, the dialog can close only through
        // one of its three buttons, so one of their handlers always resyncs the checkbox.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // No window is shown for an activity that is finishing, for example after restartApp has
        // called finish.
        if (!isFinishing())
        {
            dialog.show();

            // getButton returns the buttons only once the dialog is shown, so the colours are
            // applied after show().
            if (settingsStore.getString2("AmoledKey").equals("true"))
            {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.WHITE);
            }

            else
            {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));

                // The neutral button gets dark grey on the dark-themed myDialog4 and white on
                // myDialog3, matching the style chosen above.
                if (helper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor)))
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.DKGRAY);
                else
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase)
    {
        // The context passed to super is the one LocaleHelper.applyLocale returns, so every
        // getString in this activity resolves through it.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    public final void restartApp()
    {
        // After 500 ms, ActivityHandler starts with CLEAR_TASK plus NEW_TASK, which empties the
        // current task so the app comes back from ActivityHandler alone, and this screen finishes.
        handler.postDelayed(() -> {
            Intent myIntent = new Intent(SecuritySettings.this, ActivityHandler.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
            overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
            finish();
        },500);
    }

    public final void showSnackbar(String message,int time)
    {
        // time is a duration in milliseconds passed straight to Snackbar.make, for example 1500
        // from the dialog handlers.
        Snackbar snackbar = Snackbar.make(getListView(), message,time);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        // snackbar_text is the material library's id for the message TextView inside the snackbar
        // view, recoloured here to the app's text colour.
        int snackbarTextId = R.id.snackbar_text;
        TextView textView = snackBarView.findViewById(snackbarTextId);
        textView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        snackbar.show();
    }

    @Override
    public void onBackPressed()
    {
        System.gc();
        finish();
        // Reverse slide animations, mirroring pull_in_right/push_out_left used when screens are
        // opened from here.
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        switch(itemId) {
            // The toolbar home button closes the screen just as back does.
            case android.R.id.home: {
                System.gc();
                finish();
                overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
            }
        }
        return false;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The UI is synced before the listener is registered, so the setChecked calls in
        // updateSettingsUi, for example after returning from PinSetUpActivity, do not trigger PIN
        // setup or the consent dialog.
        updateSettingsUi();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While PinSetUpActivity or another screen is in front, preference changes are not
        // delivered here; onResume resyncs from the store instead.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing an open consent dialog here keeps it from outliving its activity's window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    /**
     * Treats the PreferenceStore string flags as the source of truth and pushes them onto the
     * checkboxes and the enabled state of the dependent entries.
     */
    public final void updateSettingsUi()
    {
        if(settingsStore.getString2("SecurityKey").equals("true")){
            securityKeyPref.setChecked(true);
            getPreferenceManager().findPreference("ChangeSecurityKey").setEnabled(true);
        }else {
            securityKeyPref.setChecked(false);
            getPreferenceManager().findPreference("ChangeSecurityKey").setEnabled(false);
        }

        if (settingsStore.getString2("AllowCollecting").equals("true"))
            dataConnectionPref.setChecked(true);

        else
            dataConnectionPref.setChecked(false);

        // With a PIN set, a disabled fingerprint box is only re-enabled on this pass, and its
        // checked state is synced on the next call. Without a PIN, it is disabled, and a checked
        // box is cleared along with its stored flag.
        if (Build.VERSION.SDK_INT >= 23){
            if(settingsStore.getString2("SecurityKey").equals("true")){
                if(fingerprintPref.isEnabled()){
                    if(settingsStore.getString2("FingerprintSecurityKey").equals("true")){
                        fingerprintPref.setChecked(true);
                    }else {
                        fingerprintPref.setChecked(false);
                    }
                }else {
                    fingerprintPref.setEnabled(true);
                }
            }else {
                fingerprintPref.setEnabled(false);
                if(fingerprintPref.isChecked()){
                    fingerprintPref.setChecked(false);
                    settingsStore.putString("FingerprintSecurityKey", "false");
                }
            }
        }
        // A non-empty ds_user_id means a session exists: the logout title becomes the base string,
        // a space, the stored Username and " ?". Otherwise both logout entries are disabled.
        if(!settingsStore.getString2("ds_user_id").equals("")){
            getPreferenceManager().findPreference("LogOutOneKey").setTitle(getString(R.string.LogOutOneKey_Title)+" "+settingsStore.getString2("Username")+" ?");
        }else {
            getPreferenceManager().findPreference("LogOutOneKey").setEnabled(false);
            getPreferenceManager().findPreference("LogOutAllKey").setEnabled(false);
        }

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
    {
        // Only these four keys get extra handling, and every click still goes on to the
        // superclass.
        switch(preference.getKey())
        {
            // The extra "Change Pin" tells PinSetUpActivity which mode to open in. Enabling the
            // lock passes "Create Pin" instead.
            case"ChangeSecurityKey":
                new ActivityLauncher(SecuritySettings.this)
                        .startActivityWithExtra(PinSetUpActivity.class, "Change Pin", "",R.anim.pull_in_right,R.anim.push_out_left);
                break;

            case"LogOutOneKey":
                helper.showUsernameLogoutDialog();
                break;

            case"LogOutAllKey":
                helper.showDeleteAccountDialog();
                break;

            case"RestoreAppKey":
                helper.showExitDialog();
                break;
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key)
    {
        switch(key){
            // Turning the lock on only opens PIN creation and stores no flag here. Turning it off
            // disables Change PIN, clears the fingerprint on API 23 and above, stores "false" and
            // empties PassCodeSave.
            case"SecurityKey":
                if (sharedPreferences.getBoolean(key,true)){
                    new ActivityLauncher(SecuritySettings.this)
                            .startActivityWithExtra(PinSetUpActivity.class, "Create Pin", "",R.anim.pull_in_right,R.anim.push_out_left);
                }

                else{
                    getPreferenceManager().findPreference("ChangeSecurityKey").setEnabled(false);
                    if (Build.VERSION.SDK_INT >= 23){
                        fingerprintPref.setEnabled(false);
                        if(fingerprintPref.isChecked()){
                            fingerprintPref.setChecked(false);
                            settingsStore.putString("FingerprintSecurityKey", "false");
                        }
                    }
                    settingsStore.putString("SecurityKey", "false");
                    settingsStore.putString("PassCodeSave","");
                }
                break;

            case "FingerprintSecurityKey":
                // Copies the checkbox boolean into the string flag that updateSettingsUi reads
                // back.
                if (Build.VERSION.SDK_INT >= 23){
                    if (sharedPreferences.getBoolean(key, false))
                        settingsStore.putString("FingerprintSecurityKey", "true");
                    else
                        settingsStore.putString("FingerprintSecurityKey", "false");
                }
                break;

            case "DataConnectionKey":
                // the dialog's own buttons change this checkbox; don't reopen it then
                if(canShowDialog)
                    showConsentDialog();
                break;
        }
    }

    /**
     * Created once with a null callback and reused for the action bar in onCreate and for
     * ListViewThemer.
     */
    public final AppCompatDelegate getAppCompatDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
        }

        return appCompatDelegate;
    }
}
