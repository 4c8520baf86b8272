/*
 * Shows a single permission request screen, asks for that permission and shows one of three result
 * states before closing. onCreate reads which permission is wanted from the launching intent into
 * permissionType. It then binds the views and helpers, colours the screen from SimpleUiActivity's
 * static colour strings, fills in the icon and texts, and wires the button. The button either
 * opens the system overlay settings screen or branches on helper.getPermissionState(). Results
 * return through onRequestPermissionsResult or onActivityResult, which pick showGrantedAndFinish
 * or showDeniedState; the granted state closes the activity once its animation ends.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Tools.Permissions;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;

import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.permission.PermissionManager;

import java.util.Objects;

/**
 * Every field is public and set up in onCreate; the state methods assume bindViews has already
 * run, or they would hit null views and helpers.
 */
public class PermissionController extends BaseActivityLanguage {
    public CardView cardView;
    public FrameLayout rootLayout;
    public LottieAnimationView animationView;
    public TextView titleView, subtitleView;
    public Button actionButton;

    public Handler handler;

    public AppHelper helper;
    public PermissionManager requester;
    public RevealViewManager animationHelper;

    /**
     * Stays empty when no known extra is present; the switches in applyTheme and
     * onRequestPermissionsResult then match nothing, so the screen keeps its layout defaults and
     * results change nothing.
     */
    public String permissionType = "";
    /**
     * Only set for the overlay type, and only read by applyTheme to choose which icon to show.
     */
    public boolean directMessageFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NOSENSOR ignores the device's rotation sensor, so the screen does not turn as the phone
        // is tilted.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        setContentView(R.layout.activity_permission_controller);

        // Must run before applyTheme and setupClickListener, since both branch on permissionType.
        readIntentExtras();

        bindViews();

        applyTheme();

        setupClickListener();

    }

    public final void setupClickListener() {
        actionButton.setOnClickListener(view -> {
            // The overlay type skips getPermissionState entirely and goes straight to the system
            // settings screen.
            if (this.permissionType.equals("DIALOG_OVERLAY_PERMISSION")) {
                Intent intent = null;
                // ACTION_MANAGE_OVERLAY_PERMISSION exists from API 23; the "package:" URI points
                // the settings screen at this app's own entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                }
                // Request code 164 is the value onActivityResult checks for to handle the return
                // from settings.
                startActivityForResult(intent, 164);
            } else
                switch (helper.getPermissionState()) {
                    case 0:
                        requester.requestMissingPermissions();
                        break;

                    case 1:
                        showGrantedAndFinish();
                        break;

                    case 2:
                        showSettingsState();
                        break;
                }
        });
    }

    public final void bindViews() {

        // Each helper is built with this activity as its context and kept in a field for the state
        // methods.
        helper = new AppHelper(this);
        new PreferenceStore(this);
        requester = new PermissionManager(this);

        animationHelper = new RevealViewManager(this);

        // The no-argument Handler binds to the current thread's looper, the main thread here, so
        // every delayed runnable posted later touches views on the UI thread.
        handler = new Handler();

        rootLayout = findViewById(R.id.root_layout);
        cardView = findViewById(R.id.card_layout);
        animationView = findViewById(R.id.animation_view);

        titleView = findViewById(R.id.title_view);
        subtitleView = findViewById(R.id.subtitle_view);
        actionButton = findViewById(R.id.action_button);
    }

    @Override
    public void onBackPressed() {
        // Uses the same slide-out pair as the success exit, so both ways out look alike.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 1 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 1:
                // permissions and grantResults are parallel arrays read by the same index.
                // Example: CAMERA with permissions [CAMERA] and results [DENIED] gives
                // showDeniedState. If the request was interrupted, both arrays are empty and
                // nothing changes on screen.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    switch (permissionType) {
                        case "DEFAULT_PERMISSION":
                            // The default type decides once, on the first entry, from all results:
                            // the granted state is shown only if every permission was granted.
                            if (i == 0) {
                                boolean allGranted = true;
                                for (int result : grantResults) {
                                    if (result != PackageManager.PERMISSION_GRANTED) {
                                        allGranted = false;
                                    }
                                }
                                if (allGranted) {
                                    showGrantedAndFinish();
                                } else {
                                    showDeniedState();
                                }
                            }
                            break;

                        case "CAMERA":
                            // For single-permission types, only the entry naming the requested
                            // permission decides the outcome; other entries in the same result are
                            // skipped.
                            if (permission.equals(Manifest.permission.CAMERA)) {
                                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                    showGrantedAndFinish();
                                } else {
                                    showDeniedState();
                                }
                            }
                            break;
                        case "ACCESS_FINE_LOCATION":
                            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                    showGrantedAndFinish();
                                } else {
                                    showDeniedState();
                                }
                            }
                            break;
                        case "READ_EXTERNAL_STORAGE":
                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                    showGrantedAndFinish();
                                } else {
                                    showDeniedState();
                                }
                            }
                            break;
                        case "RECORD_AUDIO":
                            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                    showGrantedAndFinish();
                                } else {
                                    showDeniedState();
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Overlay results are only examined from API 23 up, matching the version check used when
        // the settings intent was built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 164) {
                // The outcome comes from querying the overlay state again after returning;
                // resultCode is not consulted.
                if (helper.canDrawOverlay(this)) {
                    // The 500 ms delay lets the activity settle after coming back from settings
                    // before the state animation starts.
                    handler.postDelayed(this::showGrantedAndFinish, 500);
                } else {
                    handler.postDelayed(this::showDeniedState, 500);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // recreate reruns onCreate, so the extras are read again and the initial theme and content
        // for the same permissionType return. Any result state already shown is lost.
        recreate();
    }

    // --- Show While Permission Is Denied ---
    public final void showDeniedState() {
        // Plays the failure animation at double speed; the other two states reset the speed to 1.0
        // so each call starts from a known speed.
        animationView.setSpeed(2.0f);
        helper.loadLottieAnimation(animationView,
                true,
                "",
                R.raw.wrong,
                R.drawable.ic_close,
                false,
                SimpleUiActivity.mainColor,
                true,
                false,
                Techniques.FadeIn,
                true,
                (int) getResources().getDimension(R.dimen._15sdp),
                250);

        titleView.setText(getString(R.string.permissionDenied));
        subtitleView.setText(getString(R.string.tapAllowToGiveAccess));
        // The button stays visible with allow text, so a tap goes back through setupClickListener
        // and can request again.
        actionButton.setText(getString(R.string.allow));

        // Status and navigation bars move from the secondary theme colour to a fixed red over 500
        // ms; the background below uses the same duration so both change together.
        helper.setStatusAndNavBarColor(this,
                Color.parseColor(SimpleUiActivity.secondaryColor),
                Color.parseColor("#C62828"), Boolean.TRUE, 500);


        helper.animateBackground(rootLayout, SimpleUiActivity.mainColor, "#F44336", 500);

        animationHelper.showAndPlayTechnique(cardView, Techniques.FadeIn, 300);
        // The shake is posted 600 ms later, after the 300 ms fade-in has finished, so the two
        // techniques don't overlap on the card.
        handler.postDelayed(() -> animationHelper.showAndPlayTechnique(cardView, Techniques.Shake, 500), 600);
    }

    // --- Show While Permission Is Granted ---
    public final void showGrantedAndFinish() {
        animationView.setSpeed(1.0f);
        helper.loadLottieAnimation(animationView,
                true,
                "",
                R.raw.correct,
                R.drawable.ic_done,
                true,
                SimpleUiActivity.mainColor,
                true,
                false,
                Techniques.FadeIn,
                true,
                (int) getResources().getDimension(R.dimen._15sdp),
                250);

        // Closing is tied to the end of the success animation, not to a fixed timer, then delayed
        // another 100 ms before finish.
        animationView.addAnimatorListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        handler.postDelayed(() -> {
                            finish();
                            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
                        }, 100);
                    }
                });

        titleView.setText(getString(R.string.yeahAllowed));
        subtitleView.setText(getString(R.string.returningToApp));

        // Hiding the button prevents further requests while the screen is closing.
        actionButton.setVisibility(View.GONE);

        helper.setStatusAndNavBarColor(this,
                Color.parseColor(SimpleUiActivity.secondaryColor),
                Color.parseColor("#2E7D32"), Boolean.TRUE, 500);

        helper.animateBackground(rootLayout, SimpleUiActivity.mainColor, "#43A047", 500);

        animationHelper.showAndPlayTechnique(cardView, Techniques.FadeIn, 500);
    }

    // --- Show While Permission Must Be Given In Settings ---
    public final void showSettingsState() {
        animationView.setSpeed(1.0f);
        // Unlike the other two states, this one passes a fixed blue tint instead of the theme's
        // mainColor.
        helper.loadLottieAnimation(animationView,
                true,
                "",
                R.raw.settings,
                R.drawable.ic_setting,
                true,
                "#2196f3",
                true,
                true,
                Techniques.FadeIn,
                true, (int) getResources().getDimension(R.dimen._15sdp),
                250);


        titleView.setText(getString(R.string.permissionRequired));
        subtitleView.setText(getString(R.string.gotoSettingsNeedPermision));

        // The button is hidden, so this state does not finish on its own; the user leaves with
        // back.
        actionButton.setVisibility(View.GONE);

        // Fixed text colours replace the theme-based ones from applyTheme, because the background
        // is about to change to a fixed blue.
        titleView.setTextColor(Color.BLACK);
        subtitleView.setTextColor(Color.GRAY);

        helper.setStatusAndNavBarColor(this,
                Color.parseColor(SimpleUiActivity.secondaryColor),
                Color.parseColor("#1976d2"),
                Boolean.TRUE, 500);
        helper.animateBackground(rootLayout, SimpleUiActivity.mainColor, "#2196f3", 500);

        animationHelper.showAndPlayTechnique(cardView, Techniques.FadeIn, 500);
    }

    // --- Apply Theme Colors And Content For The Requested Permission ---
    public final void applyTheme() {

        // The initial bar colours are applied at once, with a duration of 0 and a FALSE flag,
        // unlike the animated 500 ms changes in the state methods.
        helper.setStatusAndNavBarColor(this, Color.TRANSPARENT, Color.parseColor(SimpleUiActivity.secondaryColor), Boolean.FALSE, 0);

        // Every theme colour is a string parsed on each use; a malformed value would make
        // Color.parseColor throw an IllegalArgumentException during onCreate.
        rootLayout.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));

        cardView.setCardBackgroundColor(Color.parseColor(SimpleUiActivity.textColor));

        animationView.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));

        titleView.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        // The subtitle sits on the card (textColor, light when the theme colour is dark): dark gray
        // on a dark theme colour, white on a light one.
        if (helper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
            subtitleView.setTextColor(Color.DKGRAY);
        } else {
            subtitleView.setTextColor(Color.WHITE);
        }
        // The button is filled with the theme colour, so its text is white on a dark theme colour
        // and black on a light one.
        if (helper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
            actionButton.setTextColor(Color.WHITE);
        } else {
            actionButton.setTextColor(Color.BLACK);
        }
        // The selector is built from mainColor, so the button's fill follows the theme colour that
        // the text colour above was picked against.
        actionButton.setBackground(helper.createTintedSelector(SimpleUiActivity.mainColor));


        // Each known type gets its own icon and three texts; an empty or unknown type matches no
        // case and leaves the layout defaults.
        switch (permissionType) {
            case "DEFAULT_PERMISSION":
                showContent(R.drawable.ic_add_folder,
                        null,
                        getString(R.string.permissionTitle),
                        getString(R.string.permissionSubtitle),
                        getString(R.string.permissionAllow));
                break;
            case "CAMERA":
                showContent(R.drawable.ic_camera,
                        null,
                        getString(R.string.cameraPermission),
                        getString(R.string.allowCameraPermissionSubtitle),
                        getString(R.string.cameraPermissionAllow)
                );
                break;
            case "ACCESS_FINE_LOCATION":
                showContent(R.drawable.ic_location,
                        null,
                        getString(R.string.accessFineLocation),
                        getString(R.string.accessFineLocationSubtitle),
                        getString(R.string.accessFineLocationAllow)
                );
                break;
            case "READ_EXTERNAL_STORAGE":
                showContent(R.drawable.ic_baseline_photo_library_24,
                        null,
                        getString(R.string.readStoragePermission),
                        getString(R.string.readStoragePermissionSubtitle),
                        getString(R.string.readStoragePermissionAllow)
                );
                break;
            case "RECORD_AUDIO":
                showContent(R.drawable.ic_music_note,
                        null,
                        getString(R.string.recordPermission),
                        getString(R.string.recordPermissionSubtitle),
                        getString(R.string.recordPermissionAllow)
                );
                break;
            case "DIALOG_OVERLAY_PERMISSION":
                // With the flag set, a bundled icon resource is used. Otherwise the chat vector is
                // tinted with mainColor and 0 is passed as the resource, which showContent ignores
                // because the drawable is non-null.
                if (this.directMessageFlag) {
                    showContent(R.drawable.watsapp,
                            null,
                            getString(R.string.dialogOverlayTitle),
                            getString(R.string.dialogOverlaySubtitle),
                            getString(R.string.tapOnAllowOptionText0)
                    );
                } else {
                    showContent(0,
                            helper.getTintedVector(R.drawable.ic_chat, SimpleUiActivity.mainColor),
                            getString(R.string.dialogOverlayTitle),
                            getString(R.string.dialogOverlaySubtitle),
                            getString(R.string.tapOnAllowOptionText0)
                    );
                }
                break;
        }
    }

    // --- Show Icon And Texts; A Given Drawable Wins Over The Icon Resource ---
    public final void showContent(int icon, Drawable tintIcon, String title, String subtitle, String action) {
        // When a drawable is given, the icon id is never read, so callers may pass 0 for it.
        if (tintIcon != null) {
            animationView.setImageDrawable(tintIcon);
        } else {
            animationView.setImageResource(icon);
        }
        titleView.setText(title);
        subtitleView.setText(subtitle);
        actionButton.setText(action);
    }

    // --- Read Data From Intent Extras ---
    public final void readIntentExtras() {
        Intent intent = getIntent();

        if (intent != null) {
            // Both checks guard against a launch with no intent or no extras, which leaves
            // permissionType empty.
            if (intent.getExtras() != null) {

                // --- Normal Permission ---
                if (intent.hasExtra("DEFAULT_PERMISSION"))
                    this.permissionType = "DEFAULT_PERMISSION";

                    // --- Record audio Permission ---
                else if (intent.hasExtra("RECORD_AUDIO"))
                    this.permissionType = "RECORD_AUDIO";

                    // --- Read storage Permission ---
                else if (intent.hasExtra("READ_EXTERNAL_STORAGE"))
                    this.permissionType = "READ_EXTERNAL_STORAGE";

                    // --- Camera Permission ---
                else if (intent.hasExtra("CAMERA"))
                    this.permissionType = "CAMERA";

                    // --- Fine location Permission ---
                else if (intent.hasExtra("ACCESS_FINE_LOCATION"))
                    this.permissionType = "ACCESS_FINE_LOCATION";

                    // --- Dialog Permission ---
                else if (intent.hasExtra("DIALOG_OVERLAY_PERMISSION")) {
                    this.permissionType = "DIALOG_OVERLAY_PERMISSION";
                    // Bundle.getString returns null when the key holds a non-String value, so a
                    // flag-only extra keeps directMessageFlag false.
                    if (intent.getExtras().getString("DIALOG_OVERLAY_PERMISSION") != null) {
                        try {
                            // directMessageFlag becomes true only when the extra's text contains
                            // the marker substring, for example a value of
                            // "DirectMessageFloatPermission"; a value without it leaves the flag
                            // false.
                            this.directMessageFlag = Objects.requireNonNull(
                                            intent.getExtras()
                                                    .getString("DIALOG_OVERLAY_PERMISSION")
                                    )
                                    .contains("DirectMessageFloatPermission");
                        } catch (NullPointerException ignored) {
                        }
                    }
                }
            }
        }
    }
}
