package com.DaldaNex.V.X.your_Instagram.ContactTeam;

import android.os.Bundle;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;

/**
 * Shows the app's about text: name, version and a short description.
 */
public class About extends BaseActivityLanguage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about);
        setContentView(R.layout.activity_about);
    }
}
