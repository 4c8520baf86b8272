package com.DaldaNex.V.X.your_Instagram.Utility.Tools.MultiAcc;

import android.content.Intent;
import android.os.Bundle;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

/**
 * Adds another account: the web session cookie and the active account are cleared and the app
 * restarts on the login page. The stored accounts stay in MiniDB; the new login is saved beside
 * them when it happens.
 */
public class NewClient extends BaseActivityLanguage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppHelper(this).clearCookies();
        PreferenceStore prefs = new PreferenceStore(this);
        prefs.removeString("UserCookie");
        prefs.removeString("ds_user_id");
        prefs.removeString("Username");
        prefs.removeString("ProfilePic");
        prefs.removeString("UserDisplayName");
        Intent intent = new Intent(this, ActivityHandler.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }
}
