package com.DaldaNex.V.X.your_Instagram.Extras.PinLockLibrary;

import android.os.Bundle;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;

import app.security.pin.PinLockScreen;

/**
 * Hosts the PIN screen to set a new PIN or change the saved one. The caller passes the mode as
 * the extra's key: "Create Pin" or "Change Pin". PinLockScreen saves the PIN and finishes.
 */
public class PinSetUpActivity extends BaseActivityLanguage {

    public PinLockScreen lockScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_set_up);
        String mode = getIntent().hasExtra("Change Pin") ? "Change Pin" : "Create Pin";
        lockScreen = new PinLockScreen(this);
        lockScreen.show(R.id.pin_lock_stub, mode, null);
    }
}
