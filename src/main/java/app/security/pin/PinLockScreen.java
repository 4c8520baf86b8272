/*
 * Runs a four-digit PIN keypad, inflated from a ViewStub, in three modes chosen by a string:
 * create a PIN, unlock with the stored PIN, or change it. show() must be called first, because it
 * inflates the stub and then calls setUpViews, applyTheme and configureMode in that order, each
 * needing the previous one's views. Each digit key appends its own label to passcodeField. At four
 * characters the mode's handler compares the entry with the stored "PassCodeSave" value or with
 * the pending newPin, using awaitingNewPin and checkingOldPin to carry the step between taps. On
 * success the PIN is saved and the activity finishes, or unlock reveals hiddenView.
 */
package app.security.pin;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.daimajia.androidanimations.library.Techniques;

import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.anim.library.types.AnimationType;

public class PinLockScreen {

    public final AppCompatActivity activity;
    public final PreferenceStore prefs;
    public final AppHelper themeHelper;
    /**
     * Plays the show, shake, fade and zoom animations on the keypad's views.
     */
    public final RevealViewManager animator;
    /**
     * Runs every delayed message reset, finish and reveal step in this class.
     */
    public final Handler handler;
    /**
     * Root of the inflated stub; the view lookups in setUpViews read from it, so it must be set
     * first.
     */
    public View pinView;
    /**
     * Content to reveal after a successful unlock; set only when show receives a non-null view.
     */
    public View hiddenView;
    public LinearLayout dotContainer;
    /**
     * The ten keypad keys; a key's displayed text is exactly what gets appended to the PIN, so the
     * layout's labels decide the PIN characters.
     */
    public TextView digitKey1, digitKey2, digitKey3, digitKey4,
            digitKey5, digitKey6, digitKey7, digitKey8, digitKey9,
            digitKey10, messageView, menuButton, subMessageView;
    public ScrollView scrollView;
    public EditText passcodeField;
    public ImageView lockIcon, deleteIcon, fingerprintIcon;
    /**
     * Becomes true only inside unlock and is never reset here; callers read it through isVerified.
     */
    public boolean verified = false;

    /**
     * enteredPin holds the last four-character attempt checked against the stored PIN, newPin the
     * first of two entries, confirmedPin the second (and the value saved), and remainingPin the
     * backspace working copy.
     */
    public String enteredPin = "", newPin = "",
            confirmedPin = "", remainingPin = "";

    /**
     * awaitingNewPin is true while the first of two entries is expected; checkingOldPin is true
     * until the old PIN matches, and only Change Pin mode reads it.
     */
    public boolean awaitingNewPin = true,
            checkingOldPin = true;


    /**
     * The no-argument Handler binds to the calling thread's Looper, so build this on the UI thread
     * for the delayed view updates to run there.
     */
    public PinLockScreen(AppCompatActivity activity){
        this.activity = activity;
        prefs = new PreferenceStore(activity);
        themeHelper = new AppHelper(activity);
        animator = new RevealViewManager(this.activity);
        handler = new Handler();
    }

    /**
     * Must run after setUpViews, since every view here is null before it. Color.parseColor throws
     * IllegalArgumentException if a SimpleUiActivity color string is malformed. fingerprintIcon
     * gets no tint and keeps its drawable's colors.
     */
    public final void applyTheme() {

        scrollView.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));

        passcodeField.setHintTextColor(Color.parseColor(SimpleUiActivity.textColor));
        messageView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        subMessageView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        passcodeField.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        digitKey1.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        digitKey2.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        digitKey3.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        digitKey4.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        digitKey5.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        digitKey6.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        digitKey7.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        digitKey8.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        digitKey9.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        digitKey10.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        menuButton.setTextColor(Color.parseColor(SimpleUiActivity.textColor));

        lockIcon.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
        deleteIcon.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
    }

    /**
     * Clears the entry first so the next attempt starts from zero digits. subVisible picks the
     * fingerprint area (sub message plus error icon) or the main area (message plus dots). Both
     * variants put afterMessage back 1000 ms later. Example: a wrong unlock shakes "wrong
     * passcode" and the dots, then a second later fades in the enter-PIN prompt. Posted resets are
     * not cancelled, so two quick failures each restore their own text.
     */
    public void showMessage(String message, String afterMessage, boolean subVisible) {
        passcodeField.setText("");
        if (subVisible) {
            subMessageView.setText(message);
            animator.showAndPlayTechnique(subMessageView, Techniques.Shake, 500);
            fingerprintIcon.setImageResource(R.drawable.fingerprint_error);
            animator.showAndPlayTechnique(fingerprintIcon, Techniques.Shake, 500);
            handler.postDelayed(() -> {
                subMessageView.setText(afterMessage);
                animator.showAndPlayTechnique(subMessageView, Techniques.FadeIn, 300);
                fingerprintIcon.setImageResource(R.drawable.fingerprint);
            }, 1000);
        } else {
            messageView.setText(message);
            animator.showAndPlayTechnique(messageView, Techniques.Shake, 500);
            animator.showAndPlayTechnique(dotContainer, Techniques.Shake, 500);
            handler.postDelayed(() -> {
                messageView.setText(afterMessage);
                animator.showAndPlayTechnique(messageView, Techniques.FadeIn, 300);
            }, 1000);
        }
    }

    /**
     * Expects pinView to be set. Icon sizes are integer fractions of the screen dimension: if that
     * value is 1080, the lock icon is 216 square, delete 135 and fingerprint 108, with division
     * truncating.
     */
    public final void setUpViews() {
        themeHelper.setStatusAndNavBarColor(activity, 0, Color.parseColor(SimpleUiActivity.secondaryColor), false, 0);

        scrollView = pinView.findViewById(R.id.scroller11);
        lockIcon = pinView.findViewById(R.id.pinStateIcon);
        deleteIcon = pinView.findViewById(R.id.deleteIcon);
        fingerprintIcon = pinView.findViewById(R.id.fingerprintIcon);
        dotContainer = pinView.findViewById(R.id.dotContainer);
        passcodeField = pinView.findViewById(R.id.passcodeField);
        digitKey1 = pinView.findViewById(R.id.digitKey1);
        digitKey2 = pinView.findViewById(R.id.digitKey2);
        digitKey3 = pinView.findViewById(R.id.digitKey3);
        digitKey4 = pinView.findViewById(R.id.digitKey4);
        digitKey5 = pinView.findViewById(R.id.digitKey5);
        digitKey6 = pinView.findViewById(R.id.digitKey6);
        digitKey7 = pinView.findViewById(R.id.digitKey7);
        digitKey8 = pinView.findViewById(R.id.digitKey8);
        digitKey9 = pinView.findViewById(R.id.digitKey9);
        digitKey10 = pinView.findViewById(R.id.digitKey10);
        messageView = pinView.findViewById(R.id.messageView);
        menuButton = pinView.findViewById(R.id.goLeftButton);
        subMessageView = pinView.findViewById(R.id.authMessageView);

        lockIcon.setLayoutParams(new LinearLayout.LayoutParams(
                themeHelper.getScreenDimension(false) / 5,
                themeHelper.getScreenDimension(false) / 5));

        FrameLayout.LayoutParams delParams = new FrameLayout.LayoutParams(
                themeHelper.getScreenDimension(false) / 8,
                themeHelper.getScreenDimension(false) / 8);
        delParams.gravity = Gravity.CENTER;

        deleteIcon.setLayoutParams(delParams);

        LinearLayout.LayoutParams authIconParams = new LinearLayout.LayoutParams(
                themeHelper.getScreenDimension(false) / 10,
                themeHelper.getScreenDimension(false) / 10);
        authIconParams.gravity = Gravity.CENTER;

        fingerprintIcon.setLayoutParams(authIconParams);

        deleteIcon.setImageResource(R.drawable.backspace);
        // With no key listener the soft keyboard cannot edit the field, so only the keypad's
        // append and setText calls change the entry.
        passcodeField.setKeyListener(null);
        passcodeField.setText("");
    }

    /**
     * Listeners are cleared first so taps during the one-second wait cannot change the saved PIN.
     * The confirmed PIN goes under "PassCodeSave" and "SecurityKey" is set to "true" before the
     * delayed finish with the custom transition.
     */
    public final void finishAfterPinSet() {
        clearKeyListeners();
        prefs.putString("PassCodeSave", confirmedPin);
        prefs.putString("SecurityKey", "true");
        lockIcon.setImageResource(R.drawable.lock_open);
        messageView.setText(activity.getString(R.string.create_pin_success_msg));
        animator.showAndPlayTechnique(messageView, Techniques.FadeIn, 500);
        handler.postDelayed(() -> {
            activity.finish();
            activity.overridePendingTransition(R.anim.snake_in, R.anim.snake_out);
        }, 1000);
    }

    /**
     * Does the same as finishAfterPinSet, with only the success message different.
     */
    public final void finishAfterPinChanged() {
        clearKeyListeners();
        prefs.putString("PassCodeSave", confirmedPin);
        prefs.putString("SecurityKey", "true");
        lockIcon.setImageResource(R.drawable.lock_open);
        messageView.setText(activity.getString(R.string.pin_change_success_message));
        animator.showAndPlayTechnique(messageView, Techniques.FadeIn, 500);
        handler.postDelayed(() -> {
            activity.finish();
            activity.overridePendingTransition(R.anim.snake_in, R.anim.snake_out);
        }, 1000);
    }

    /**
     * The fingerprint route updates the sub message and fingerprint icon, and the PIN route
     * updates the lock icon and main message. After 300 ms the scroll view zooms out, and 500 ms
     * after that hiddenView fades in, so the hidden content appears about 800 ms after the unlock.
     */
    public void unlock(boolean fingerprint) {
        verified = true;
        clearKeyListeners();
        passcodeField.setText("");
        if (fingerprint) {
            subMessageView.setText(activity.getString(R.string.later_auth_message));
            fingerprintIcon.setImageResource(R.drawable.fingerprint_success);
        } else {
            lockIcon.setImageResource(R.drawable.lock_open_variant);
            messageView.setText(activity.getString(R.string.unlock_message));
            animator.showAndPlayTechnique(messageView, Techniques.Landing, 300);
        }
        handler.postDelayed(() -> {
            animator.animateIn(scrollView, AnimationType.ZOOM_OUT, 200);
            handler.postDelayed(() -> animator.showAndPlayTechnique(hiddenView,
                    Techniques.FadeIn,
                    300), 500);
        }, 300);
    }

    /**
     * Detaches every keypad, menu and delete handler so no further input reaches the state
     * machines once a flow has ended.
     */
    public final void clearKeyListeners() {
        digitKey1.setOnClickListener(null);
        digitKey2.setOnClickListener(null);
        digitKey3.setOnClickListener(null);
        digitKey4.setOnClickListener(null);
        digitKey5.setOnClickListener(null);
        digitKey6.setOnClickListener(null);
        digitKey7.setOnClickListener(null);
        digitKey8.setOnClickListener(null);
        digitKey9.setOnClickListener(null);
        digitKey10.setOnClickListener(null);
        menuButton.setOnClickListener(null);
        deleteIcon.setOnClickListener(null);
    }

    /**
     * Change Pin state machine with three steps: old PIN, new PIN, then confirmation. Trace with a
     * stored PIN of 1234: typing 1234 clears checkingOldPin, 5678 becomes newPin and clears
     * awaitingNewPin, and 5678 again matches and calls finishAfterPinChanged. A wrong old PIN
     * stays on step one. A mismatched confirmation returns to step two without asking for the old
     * PIN again.
     */
    public final void bindNewPinKey(TextView key) {
        key.setOnClickListener(v -> {
            final String keyValue = key.getText().toString();
            passcodeField.append(keyValue);
            // This fires on the tap that brings the field to exactly four characters. Each branch
            // then empties the field (directly or through showMessage), except a successful
            // confirmation, after which the listeners are gone.
            if (passcodeField.length() == 4) {
                if (checkingOldPin) {
                    enteredPin = passcodeField.getText().toString();
                    if (enteredPin.equals(prefs.getString2("PassCodeSave"))) {
                        checkingOldPin = false;
                        lockIcon.setImageResource(R.drawable.lock_open_variant);
                        messageView.setText(activity.getString(R.string.insertNewPinMessage));
                        animator.showAndPlayTechnique(messageView, Techniques.FadeIn, 500);
                    } else {
                        checkingOldPin = true;
                        showMessage(activity.getString(R.string.wrong_passcode),
                                activity.getString(R.string.enter_old_pin_message), false);
                    }
                    passcodeField.setText("");
                } else if (awaitingNewPin) {
                    newPin = passcodeField.getText().toString();
                    messageView.setText(activity.getString(R.string.confirmNewPinMessage));
                    animator.showAndPlayTechnique(messageView, Techniques.FadeIn, 500);
                    passcodeField.setText("");
                    awaitingNewPin = false;
                } else {
                    confirmedPin = passcodeField.getText().toString();
                    if (newPin.equals(confirmedPin)) {
                        finishAfterPinChanged();
                    } else {
                        awaitingNewPin = true;
                        showMessage(activity.getString(R.string.wrong_passcode),
                                activity.getString(R.string.insertNewPinMessage), false);
                    }
                }
            }
        });
    }

    /**
     * Taps are ignored while four characters are present. A wrong PIN is cleared by showMessage,
     * which lets the user retry, and a match calls unlock(false).
     */
    public final void bindUnlockKey(TextView key) {
        key.setOnClickListener(v -> {
            if (passcodeField.length() != 4) {
                final String keyValue = key.getText().toString();
                passcodeField.append(keyValue);
                if (passcodeField.length() == 4) {
                    enteredPin = passcodeField.getText().toString();
                    if (enteredPin.equals(prefs.getString2("PassCodeSave"))) {
                        unlock(false);
                    } else {
                        showMessage(activity.getString(R.string.wrong_passcode),
                                activity.getString(R.string.enter_pin_message), false);
                    }
                }
            }
        });
    }

    /**
     * Installs backspace and the reset-PIN menu first, then binds the digit keys by exact,
     * case-sensitive mode string. A mode other than the three listed leaves the digit keys without
     * handlers.
     */
    public final void configureMode(String mode) {
        deleteIcon.setOnClickListener(v -> {
            // The empty check avoids substring(0, -1), which would throw
            // StringIndexOutOfBoundsException. Example: "123" becomes "12".
            if (!(passcodeField.getText().length() == 0)) {
                remainingPin = passcodeField.getText().toString();
                remainingPin = remainingPin.substring(0, remainingPin.length() - 1);
                passcodeField.setText(remainingPin);
            } else {
                passcodeField.setText("");
            }
        });
        menuButton.setOnClickListener(v -> {
            if (!activity.isFinishing()) {
                AlertDialog.Builder builder;
                // Dialog style: the AMOLED preference wins; otherwise a dark main color gets
                // LightDialog2 and a light one gets DarkDialog2.
                if (prefs.getString2("AmoledKey").equals("true")) {
                    builder = new AlertDialog.Builder(activity, R.style.AmoledDialog2);
                } else if (themeHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                    builder = new AlertDialog.Builder(activity, R.style.LightDialog2);
                } else {
                    builder = new AlertDialog.Builder(activity, R.style.DarkDialog2);
                }
                builder.setTitle(activity.getString(R.string.reset_pin_title))
                        .setMessage(activity.getString(R.string.reset_pin_message))
                        .setCancelable(true)
                        .setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> System.gc())
                        .setPositiveButton(activity.getString(R.string.yes),
                                (dialog, which) -> handler.postDelayed(() -> themeHelper.showDeleteAccountDialog(), 300));
                AlertDialog alertDialog = builder.create();
                if (!activity.isFinishing()) {
                    alertDialog.show();
                }
                // Button tint follows the same AMOLED split, using the accent color there and the
                // main color otherwise.
                if (prefs.getString2("AmoledKey").equals("true")) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
                } else {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
                }
            }
        });
        switch (mode) {
            // Two entries that must match, handled by bindConfirmKey; the reset menu is turned off
            // because there is no PIN to reset yet.
            case "Create Pin":
                lockIcon.setImageResource(R.drawable.lock_open_variant);
                messageView.setText(activity.getString(R.string.insertNewPinMessage));
                menuButton.setOnClickListener(null);
                bindConfirmKey(digitKey1);
                bindConfirmKey(digitKey2);
                bindConfirmKey(digitKey3);
                bindConfirmKey(digitKey4);
                bindConfirmKey(digitKey5);
                bindConfirmKey(digitKey6);
                bindConfirmKey(digitKey7);
                bindConfirmKey(digitKey8);
                bindConfirmKey(digitKey9);
                bindConfirmKey(digitKey10);
                break;
            // Unlock mode. The fingerprint icon and prompt appear only when
            // "FingerprintSecurityKey" is "true", and unlock(true) is what updates them on
            // success.
            case "InputIncome":
                lockIcon.setImageResource(R.drawable.lock_open);
                messageView.setText(activity.getString(R.string.enter_pin_message));
                menuButton.setVisibility(View.VISIBLE);
                if (prefs.getString2("FingerprintSecurityKey").equals("true")) {
                    fingerprintIcon.setVisibility(View.VISIBLE);
                    subMessageView.setVisibility(View.VISIBLE);
                    fingerprintIcon.setImageResource(R.drawable.fingerprint);
                    subMessageView.setText(activity.getString(R.string.auth_message));
                }
                bindUnlockKey(digitKey1);
                bindUnlockKey(digitKey2);
                bindUnlockKey(digitKey3);
                bindUnlockKey(digitKey4);
                bindUnlockKey(digitKey5);
                bindUnlockKey(digitKey6);
                bindUnlockKey(digitKey7);
                bindUnlockKey(digitKey8);
                bindUnlockKey(digitKey9);
                bindUnlockKey(digitKey10);
                break;
            // Asks for the old PIN first, handled by bindNewPinKey; the reset menu is turned off
            // here as well.
            case "Change Pin":
                lockIcon.setImageResource(R.drawable.lock_open);
                messageView.setText(activity.getString(R.string.enter_old_pin_message));
                menuButton.setOnClickListener(null);
                bindNewPinKey(digitKey1);
                bindNewPinKey(digitKey2);
                bindNewPinKey(digitKey3);
                bindNewPinKey(digitKey4);
                bindNewPinKey(digitKey5);
                bindNewPinKey(digitKey6);
                bindNewPinKey(digitKey7);
                bindNewPinKey(digitKey8);
                bindNewPinKey(digitKey9);
                bindNewPinKey(digitKey10);
                break;
        }
    }

    /**
     * Create Pin state machine with two steps. Example: 1111 then 2222 do not match, so
     * awaitingNewPin goes back to true and the next four digits become the new first entry. 1111
     * then 1111 calls finishAfterPinSet.
     */
    public final void bindConfirmKey(TextView key) {
        key.setOnClickListener(v -> {
            final String keyValue = key.getText().toString();
            passcodeField.append(keyValue);
            if (passcodeField.length() == 4) {
                if (awaitingNewPin) {
                    newPin = passcodeField.getText().toString();
                    messageView.setText(activity.getString(R.string.confirmNewPinMessage));
                    animator.showAndPlayTechnique(messageView, Techniques.FadeIn, 500);
                    passcodeField.setText("");
                    awaitingNewPin = false;
                } else {
                    confirmedPin = passcodeField.getText().toString();
                    if (newPin.equals(confirmedPin)) {
                        finishAfterPinSet();
                    } else {
                        awaitingNewPin = true;
                        showMessage(activity.getString(R.string.wrong_passcode),
                                activity.getString(R.string.insertNewPinMessage), false);
                    }
                }
            }
        });
    }

    public void show(int viewstubId, String mode, View hiddenView) {
        // Stops sensor-driven rotation so turning the device does not rotate the PIN screen.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        if (hiddenView != null) {
            this.hiddenView = hiddenView;
            // Hidden before inflating, so the protected content stays invisible until unlock fades
            // it in.
            hiddenView.setVisibility(View.INVISIBLE);
        }
        // Call show only once per stub: a ViewStub can be inflated once and leaves the layout
        // afterwards, so a second lookup by this id would find nothing.
        final ViewStub stub = activity.findViewById(viewstubId);
        pinView = stub.inflate();
        stub.setVisibility(View.VISIBLE);
        setUpViews();
        applyTheme();
        configureMode(mode);
    }

    public boolean isVerified() {
        return verified;
    }
}
