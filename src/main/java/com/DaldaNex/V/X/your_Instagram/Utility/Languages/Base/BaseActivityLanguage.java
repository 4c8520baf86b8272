/*
 * Routes every activity extending this class through LocaleHelper.applyLocale, so the context it
 * attaches, and the resources read from it, come from that helper's result.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.util.locale.helper.LocaleHelper;

@SuppressLint("Registered")
public class BaseActivityLanguage extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }
}
