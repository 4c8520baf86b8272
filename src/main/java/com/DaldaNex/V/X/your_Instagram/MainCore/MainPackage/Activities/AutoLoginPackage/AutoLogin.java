/*
 * Builds a full-screen menu screen: it colors its views from the color strings in
 * SimpleUiActivity, shows the stored profile name and picture, fills a banner from one of three
 * promo sources, and routes fourteen list entries to other screens, dialogs and links. onCreate
 * runs initState, bindViews, applyTheme and setupMenu in that order. Stored values and a random
 * coin are read first, then views are looked up, colored and given default texts, and only then
 * does setupMenu load the profile and banner over those defaults and attach click handlers. The
 * banner source picked by loadMedia is shared with the banner and login-row click handlers through
 * randomChoice, PreferenceStore.isIndia and defaultBanner, so a click follows what is shown. Back
 * presses and the close entry share one exit path.
 */
package com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.AutoLoginPackage;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SpecialSearchActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.SubscriptionActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings.BaseSettings;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MultiAcc.NewClient;
import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.core.base.common.shared.dialogs.AlertDialogHelper;
import app.ads.AdManager;
import app.promo.GameZopPromoManager;
import app.popup.menu.MenuAdapter;
import app.popup.menu.MenuItem;
import app.preference.dialog.PreferenceDialog;
import app.share.ShareManager;
import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class AutoLogin extends BaseActivityLanguage {

    /**
     * Banner state, seeded from preferences in initState. loadGameZopPhotos and
     * loadSingleQuizBanner overwrite photoUrl and videoTitle but never videoUrl; loadDefaultVideo
     * may replace all three with built-in values.
     */
    public String videoTitle = "";
    public String photoUrl = "";
    public String videoUrl = "";
    /**
     * Both backup values hold the video and photo ids from the last time the thumbnail was fetched
     * over the network. loadDefaultVideo compares them with the current ids to decide whether the
     * local file can be used.
     */
    public String videoUrlBackup = "";
    public String photoUrlBackup = "";

    public PreferenceStore prefs;
    public AppHelper uiHelper;
    public Handler handler;
    /**
     * Drawn once per activity creation in initState. True sends loadMedia to loadGameZopPhotos;
     * false lets PreferenceStore.isIndia choose between the quiz banner and the default video.
     */
    public boolean randomChoice = false;
    /**
     * Set only by loadDefaultVideo, including when another source falls back to it. The click
     * handlers test it first, so a fallback banner opens the video and not the promo link.
     */
    private boolean defaultBanner = false;
    public ActivityLauncher navigator;
    public TextView bottomLabel;
    /**
     * Holds the exit dialog from showExitDialog. Its button listeners dismiss through this field,
     * so it must be assigned before any button can be tapped; onDestroy dismisses it and clears
     * it.
     */
    public AlertDialog dialog;

    public Toolbar toolbar;
    public LinearLayout headerLayout;
    public NonScrollListView menuList;
    /**
     * Fourteen tinted icons, indexed in the same order as the PrefOpt string array and the
     * positions handled in setupMenu's item click switch.
     */
    public Drawable[] menuIcons;

    public SimpleDraweeView photoView;
    public LottieAnimationView lottieView;

    public FrameLayout bannerLayout;
    public View overlayView;
    public LinearLayout contentLayout,
            instagramRow,
            subscribeRow,
            loginRow,
            contactRow,
            shareRow;
    public SimpleDraweeView profileImage;
    public ImageView subscribeIcon, loginIcon, contactIcon, shareIcon;
    public TextView nameText, subscribeText, loginText, contactText, titleText;
    /**
     * Cleared once a profile picture has been set, which makes any later loadProfile call do
     * nothing.
     */
    public boolean showProfile = true;
    public AdManager adTimer;

    /**
     * Kept so onConfigurationChanged can refresh it. It stays non-null after the dialog is closed.
     */
    public PreferenceDialog languageDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NOSENSOR keeps the screen in the device's natural orientation whatever the sensor
        // reports.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.app_autologin_fullscreen);
        // The flag is static, so setting it here also affects SimpleUiActivity and every other
        // reader.
        SimpleUiActivity.checkUpdatesOnResume = true;
        // Must run before setupMenu, because loadMedia and the click handlers read the preference
        // values and randomChoice set here.
        initState();
        bindViews();
        // applyTheme writes default texts and the placeholder profile icon. setupMenu runs after
        // it, so loadProfile and the banner loaders can overwrite those defaults.
        applyTheme();
        setupMenu();
    }

    public final void initState() {
        prefs = new PreferenceStore(this);
        uiHelper = new AppHelper(this);
        handler = new Handler();
        navigator = new ActivityLauncher(this);

        videoTitle = prefs.getString2("mTitleVideoFinale");
        photoUrl = prefs.getString2("mPhotoUrlFinale");
        videoUrl = prefs.getString2("mVideoUrlFinale");
        videoUrlBackup = prefs.getString2("mVideoUrlFinaleBackUp");
        photoUrlBackup = prefs.getString2("mPhotoUrlFinaleBackUp");

        // A fresh coin each time onCreate runs, so the banner source can change between visits.
        randomChoice = new Random().nextBoolean();
    }

    public final void bindViews() {
        // Created here, so onResume's null check only matters if onResume ever ran before onCreate
        // finished.
        adTimer = new AdManager(this);

        // Toolbar
        toolbar = findViewById(R.id.backupnrestore_toolbar);

        headerLayout = findViewById(R.id.ImagePreferenceLayout);
        menuList = findViewById(R.id.preferencelist);

        photoView = findViewById(R.id.main_photo);
        lottieView = findViewById(R.id.lottieAnimationView3);
        bannerLayout = findViewById(R.id.app_bar_layout);
        overlayView = findViewById(R.id.bannerClickOverlay);
        contentLayout = findViewById(R.id.main_text);
        instagramRow = findViewById(R.id.main_instagram);
        subscribeRow = findViewById(R.id.main_subscribe);
        subscribeIcon = findViewById(R.id.main_subscribe_icon);
        subscribeText = findViewById(R.id.main_subscribe_text);
        profileImage = findViewById(R.id.main_instagram_profile_image);
        loginRow = findViewById(R.id.main_login);
        loginIcon = findViewById(R.id.main_login_icon);
        loginText = findViewById(R.id.main_login_text);
        nameText = findViewById(R.id.main_instagram_name);
        contactRow = findViewById(R.id.main_contact);
        contactIcon = findViewById(R.id.main_contact_icon);
        contactText = findViewById(R.id.main_contact_text);
        shareRow = findViewById(R.id.main_share);
        shareIcon = findViewById(R.id.main_share_icon);
        bottomLabel = findViewById(R.id.main_share_text);
        titleText = findViewById(R.id.main_title);

        // The share row is always hidden here. The subscribe row is hidden only when the
        // SimpleUiActivity.isPremium flag is set.
        if (SimpleUiActivity.isPremium) subscribeRow.setVisibility(View.GONE);
        shareRow.setVisibility(View.GONE);
    }

    public final void applyTheme() {
        // Color.parseColor throws IllegalArgumentException on a malformed string, so every static
        // color in SimpleUiActivity must be a valid color string before this screen opens.
        uiHelper.setStatusAndNavBarColor(this, 0, Color.parseColor(SimpleUiActivity.secondaryColor), false, 0);

        // Toolbar
        toolbar.setTitle(getString(R.string.app_auto_login));
        setSupportActionBar(toolbar);
        // Only the up arrow is turned off; the toolbar title still comes from the string resource
        // above.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setTitleTextColor(Color.parseColor(SimpleUiActivity.textColor));
        toolbar.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));


        headerLayout.setBackgroundColor(Color.parseColor(SimpleUiActivity.secondaryColor));
        contentLayout.setBackgroundColor(Color.parseColor(SimpleUiActivity.secondaryColor));


        nameText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        subscribeText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        loginText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        contactText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        bottomLabel.setTextColor(Color.parseColor(SimpleUiActivity.textColor));

        // Placeholder avatar, tinted with textColor. loadProfileImage replaces it and clears the
        // tint when a real picture arrives.
        profileImage.setImageResource(R.drawable.account_circle_24);
        profileImage.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
        // Default label shown when no usable display name is stored; loadProfile may replace it.
        nameText.setText(getString(R.string.app_launch_instagram));
        subscribeIcon.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
        loginIcon.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
        contactIcon.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
        shareIcon.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
        subscribeIcon.setImageResource(R.drawable.premium_vector);
        loginIcon.setImageResource(R.drawable.equalizervisualizer_playvector);
        contactIcon.setImageResource(R.drawable.contact_us_vector);
        shareIcon.setImageResource(R.drawable.ic_vector_share);
        subscribeText.setText(getString(R.string.app_get_premium));
        // Default login-row text. loadGameZopPhotos and loadSingleQuizBanner switch it to the
        // secondary promo text when their data is present.
        loginText.setText(getString(R.string.app_auto_login_promo));
        contactText.setText(getString(R.string.app_contact_us));
        bottomLabel.setText(getString(R.string.app_mini_everywhere));

        titleText.setBackgroundColor(Color.parseColor(SimpleUiActivity.secondaryColor));
        titleText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));

        // Plays the raw Lottie file in lottieView, tinted with mainColor, with a ZoomIn entrance.
        // The drawable given alongside it uses the same play vector as the login icon.
        uiHelper.loadLottieAnimation(lottieView, true, "",
                R.raw.lottie_file_play, R.drawable.equalizervisualizer_playvector, false,
                SimpleUiActivity.mainColor, true, true, Techniques.ZoomIn, false,
                (int) getResources().getDimension(R.dimen.dp8), 500);

        photoView.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        menuList.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        // A height of 0 removes the list dividers, so the adapter's rows sit flush against each
        // other.
        menuList.setDividerHeight(0);
    }


    public final void setupMenu() {
        // The order here must match the PrefOpt string array, because buildMenuItems pairs them by
        // index, and the switch below acts on the same positions.
        menuIcons = new Drawable[]{
                uiHelper.getTintedVector(R.drawable.ic_edit_vector, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.ic_search_white_24dp, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.ic_downloader_vector, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.ic_account_circle_vector, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.backup_vector, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.ic_compass_vector, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.ic_settings_vector, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.day_night, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.ic_feedback_vector, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.ic_favorite_vector, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.ic_vector_share, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.bug_vector, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.ic_exit_to_app_vector, SimpleUiActivity.textColor),
                uiHelper.getTintedVector(R.drawable.ic_close_vector, SimpleUiActivity.textColor)
        };

        // Runs after applyTheme, so a stored display name or picture overrides the default label
        // and avatar.
        loadProfile();
        // Chooses the banner source and sets defaultBanner, which the click handlers below read on
        // every tap.
        loadMedia();

        instagramRow.setOnClickListener(view -> {
            // An empty ds_user_id is treated as logged out and only shows a toast. Otherwise the
            // profile page is built by placing the stored Username between slashes after the site
            // root.
            if (!prefs.getString2("ds_user_id").equals("")) {
                navigator.startActivityWithExtra(InstagramUrlHandler.class, "InstaOpener",
                        "https://www.instagram.com/" + prefs.getString2("Username") + "/", R.anim.no_change, R.anim.slide_out_bottom);
            } else
                uiHelper.showToast(getString(R.string.app_login_first));
        });

        // This uses the same randomChoice / isIndia test as loadMedia. If loadMedia fell back to
        // loadDefaultVideo because the promo data was empty, the video is opened instead.
        bannerLayout.setOnClickListener(view -> {
            // The order of tests matters. defaultBanner is checked before randomChoice because
            // loadGameZopPhotos and loadSingleQuizBanner fall back to the video when their data is
            // missing. For example, with randomChoice true but no stored promo photo,
            // defaultBanner is true and the tap opens videoUrl.
            if (defaultBanner)
                uiHelper.openYoutubeVideo(videoUrl);
            else if (randomChoice)
                uiHelper.openLinkInCustomTab(getString(R.string.app_game_zop_web));
            else if (PreferenceStore.isIndia)
                uiHelper.openLinkInCustomTab(getString(R.string.app_drivemodepro_link));
            else uiHelper.openYoutubeVideo(videoUrl);
        });

        // Opens SubscriptionActivity with no extra; the same animation pair is used for most
        // launches on this screen.
        subscribeRow.setOnClickListener(view -> navigator.startActivityWithExtra(SubscriptionActivity.class, "", "", R.anim.no_change, R.anim.slide_out_bottom));
        // Same decision chain as the banner click, so the login row and the banner always lead to
        // the same target.
        loginRow.setOnClickListener(view -> {
            if (defaultBanner)
                uiHelper.openYoutubeVideo(videoUrl);
            else if (randomChoice)
                uiHelper.openLinkInCustomTab(getString(R.string.app_game_zop_web));
            else if (PreferenceStore.isIndia)
                uiHelper.openLinkInCustomTab(getString(R.string.app_drivemodepro_link));
            else uiHelper.openYoutubeVideo(videoUrl);
        });

        // Built and shown on each tap. The type string selects the contact variant, and the same
        // builder is used with other types for feedback and bug reports below.
        contactRow.setOnClickListener(view -> new AlertDialogHelper.AlertDialogBuilder(AutoLogin.this).setContactInfo(getString(R.string.app_contact_info)).useDefaults().setType("ContactUs").build().show(AutoLogin.this));
        // Has no visible effect while bindViews keeps shareRow hidden.
        shareRow.setOnClickListener(view -> uiHelper.shareText(getString(R.string.app_share_text)));

        NonScrollListView list = menuList;
        // buildMenuItems reads menuIcons, so the icon array above must be filled before the
        // adapter is built.
        MenuAdapter adapter = new MenuAdapter(this, buildMenuItems());
        list.setAdapter(adapter);

        // Each tap is posted to the main-thread handler and runs 150 ms later. Position is the row
        // index, which follows the PrefOpt order.
        list.setOnItemClickListener((parent, clickedView, position, id) ->
            handler.postDelayed(() -> {
                switch (position) {
                    case 0: // Return to the previous screen
                        // Closes only this screen, unlike case 13, which also sends the user to
                        // the home screen.
                        finish();
                        overridePendingTransition(R.anim.no_change, R.anim.slide_out_bottom);
                        break;

                    case 1: // Special Search
                        // Requires a stored ds_user_id. On success the launch is posted a further
                        // 300 ms, so it starts about 450 ms after the tap.
                        if (!prefs.getString2("ds_user_id").equals((""))) {
                            handler.postDelayed(() -> navigator.startActivityWithExtra(SpecialSearchActivity.class, "", "", R.anim.no_change, R.anim.slide_out_bottom), 300);
                        } else uiHelper.showToast(getString(R.string.app_login_first));
                        break;

                    case 2: // Open or install the companion app
                        // A stored package name selects the target: if it is not installed its
                        // store page opens, and if it is installed it is launched. With no stored
                        // name, the store page for the fallback resource is opened instead.
                        if (!prefs.getString2("mPackageNameFinale").equals("")) {
                            if (!uiHelper.isPackageInstalled(prefs.getString2("mPackageNameFinale")))
                                uiHelper.openPlayStore(prefs.getString2("mPackageNameFinale"));
                            else uiHelper.launchApp(prefs.getString2("mPackageNameFinale"));
                        } else uiHelper.openPlayStore(getString(R.string.app_downloader_fallback));
                        break;

                    case 3: // Own Instagram profile
                        // Same login check and profile page path as the Instagram row click.
                        if (!prefs.getString2("ds_user_id").equals(""))
                            navigator.startActivityWithExtra(InstagramUrlHandler.class, "InstaOpener",
                                    "https://www.instagram.com/" + prefs.getString2("Username") + "/", R.anim.no_change, R.anim.slide_out_bottom);
                        else uiHelper.showToast(getString(R.string.app_login_first));
                        break;

                    case 4: // Multi Account
                        // Null extras mean NewClient is started with no extra data.
                        navigator.startActivityWithExtra(NewClient.class, null, null, R.anim.no_change, R.anim.slide_out_bottom);
                        break;

                    case 5: // Trending
                        // A fixed explore path, so no login check is needed.
                        navigator.startActivityWithExtra(InstagramUrlHandler.class, "InstaOpener",
                                "https://www.instagram.com/explore/tags/trending/", R.anim.no_change, R.anim.slide_out_bottom);
                        break;

                    case 6: // Settings
                        navigator.startActivityWithExtra(BaseSettings.class, null, null, R.anim.no_change, R.anim.slide_out_bottom);
                        break;

                    case 7: // Language
                        // Stored in languageDialog so onConfigurationChanged can refresh it while
                        // it is open.
                        languageDialog = new PreferenceDialog(this, this, null, "LanguageDialog", "LanguageDialog", "null");
                        languageDialog.show();
                        break;

                    case 8: // Feedback
                        new AlertDialogHelper.AlertDialogBuilder(this).setContactInfo(getString(R.string.app_contact_info)).useDefaults().setType("FeedBack").build().show(this);
                        break;

                    case 9: // Rate Us
                        // The launch is skipped while the static MiniDialog.isStarted flag is set,
                        // so repeated taps do not stack rate screens.
                        if (!MiniDialog.isStarted)
                            navigator.startActivityWithExtra(MiniDialog.class, "RateView", getString(R.string.app_playstore_link), R.anim.shrink_out, R.anim.grow_in);
                        break;

                    case 10: // Share
                        // Uses ShareManager, while the hidden share row uses uiHelper.shareText
                        // with the same text.
                        new ShareManager(this).shareText(getString(R.string.app_share_text));
                        break;

                    case 11: // Report a bug
                        new AlertDialogHelper.AlertDialogBuilder(this).setContactInfo(getString(R.string.app_contact_info)).useDefaults().setType("BugReport").build().show(this);
                        break;

                    case 12: // Logout
                        // Logout asks through a dialog only when ds_user_id is stored; otherwise
                        // it shows the login-first toast.
                        if (!prefs.getString2("ds_user_id").equals(""))
                            uiHelper.showUsernameLogoutDialog();
                        else uiHelper.showToast(getString(R.string.app_login_first));
                        break;

                    case 13: // Close App
                        // Same rule as onBackPressed. The string "true" under CloseConfirmKey asks
                        // first; any other value, including an empty one, exits after 50 ms.
                        if (prefs.getString2("CloseConfirmKey").equals("true"))
                            showExitDialog();
                        else handler.postDelayed(this::exitToHome, 50);
                        break;
                }
            }, 150)
        );
    }

    public final ArrayList<MenuItem> buildMenuItems() {

        // Each name at index i takes menuIcons[i], so PrefOpt may hold at most fourteen entries or
        // the loop throws ArrayIndexOutOfBoundsException. Fewer entries just leave the later icons
        // unused.
        String[] names = getResources().getStringArray(R.array.PrefOpt);

        ArrayList<MenuItem> items = new ArrayList<>();

        for (int i = 0; i < names.length; i++) {
            items.add(new MenuItem(names[i], menuIcons[i]));
        }

        return items;
    }

    public final void loadProfile() {
        if (showProfile) {

            // A display name is used only when it is non-empty and differs from the logged-out
            // message. Otherwise the launch-Instagram label from applyTheme stays.
            if (!prefs.getStringFromAltPrefs("UserDisplayName").equals("") &&
                    !prefs.getStringFromAltPrefs("UserDisplayName").equals(getString(R.string.app_logged_out_message)))
                nameText.setText(prefs.getStringFromAltPrefs("UserDisplayName"));

            // The picture is loaded from the stored ProfilePic URI as given; the file built below
            // does not feed into the request.
            if (!prefs.getString2("ProfilePic").equals("")) {
                ContextWrapper contextWrapper = new ContextWrapper(this);
                File directory = contextWrapper.getDir("MiniImageDir", Context.MODE_PRIVATE);
                File mypath = new File(directory, prefs.getString2("Username") + ".jpeg");

                loadProfileImage(Uri.parse(prefs.getString2("ProfilePic")));
            }
        }
    }

    public void loadMedia() {
        // Picks one of three banner sources. Both non-default sources call loadDefaultVideo when
        // their stored data is incomplete, and that sets defaultBanner.
        if (randomChoice) {
            loadGameZopPhotos();
        } else {
            if (PreferenceStore.isIndia) {
                loadSingleQuizBanner();
            } else loadDefaultVideo();
        }
    }

    public final void exitToHome() {
        // Finishes this screen, asks the runtime for a collection, then starts the home screen so
        // the user leaves the app instead of returning to an earlier activity.
        finish();
        Runtime.getRuntime().gc();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void showExitDialog() {
        AlertDialog.Builder builder;
        Drawable drawable;
        // The dialog style and icon tint come from the AMOLED setting, or otherwise from whether
        // the mainColor is dark.
        if (prefs.getString2("AmoledKey").equals("true")) {
            builder = new AlertDialog.Builder(this, R.style.myDialog2);
            drawable = uiHelper.getTintedVector(R.drawable.exit_dialog_vector, SimpleUiActivity.accentColor);
        } else {
            if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor)))
                builder = new AlertDialog.Builder(this, R.style.myDialog4);
            else builder = new AlertDialog.Builder(this, R.style.myDialog3);
            drawable = uiHelper.getTintedVector(R.drawable.exit_dialog_vector, SimpleUiActivity.mainColor);
        }

        builder.setTitle(getString(R.string.app_closing))
                .setMessage(getString(R.string.app_closing_why))
                .setIcon(drawable);
        // Cancel dismisses through the dialog field, which is assigned by builder.create() below
        // before the dialog can be shown.
        builder.setNegativeButton(getString(R.string.app_cancel), (di, i) -> dialog.dismiss());
        // Only the exact string "false" under RateDone gives three buttons: cancel, rate as
        // positive and close as neutral. Any other value gives two: cancel and close as positive.
        if (prefs.getString2("RateDone").equals("false")) {
            builder.setPositiveButton(getString(R.string.app_rate_us), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    if (!MiniDialog.isStarted)
                        navigator.startActivityWithExtra(MiniDialog.class, "RateView", getString(R.string.app_playstore_link), R.anim.shrink_out, R.anim.grow_in);
                }
            });
            builder.setNeutralButton(getString(R.string.app_close), (di, i) -> {
                dialog.dismiss();
                // Dismisses first, then exits 300 ms later from the handler.
                handler.postDelayed(AutoLogin.this::exitToHome, 300);
            });
        } else
            builder.setPositiveButton(getString(R.string.app_close), (di, i) -> {
                dialog.dismiss();
                handler.postDelayed(this::exitToHome, 300);
            });

        dialog = builder.create();
        // Both touching outside and back simply dismiss the dialog, without exiting.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Nothing is shown while the activity is finishing, since the dialog would have no window
        // to attach to.
        if (!isFinishing()) {
            dialog.show();
            // Button colors are set after show, because getButton returns the buttons only once
            // the dialog has been shown. The branches mirror the button layout picked above.
            if (prefs.getString2("AmoledKey").equals("true")) {
                if (prefs.getString2("RateDone").equals("false")) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.WHITE);
                    // Picks white text on a dark accent and black on a light one, so the filled
                    // positive button stays readable.
                    if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.accentColor)))
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                    else dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    // Fills the positive (rate) button with a selector tinted in accentColor,
                    // matching the text color chosen just above.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(uiHelper.createTintedSelectorAlt(SimpleUiActivity.accentColor));
                } else {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
                    // In the two-button layout the positive button is close, shown in gray rather
                    // than filled.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GRAY);
                }
            } else {
                if (prefs.getString2("RateDone").equals("false")) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.GRAY);
                    // Same contrast rule as the AMOLED branch, but based on mainColor.
                    if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor)))
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                    else dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(uiHelper.createTintedSelectorAlt(SimpleUiActivity.mainColor));
                } else {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GRAY);
                }
            }
        }
    }

    public final void loadProfileImage(Uri uri) {
        // Fresco loads the URI asynchronously, so the listener callbacks run after this method has
        // already returned.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // On failure the tint and placeholder avatar from applyTheme are put back.
                profileImage.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
                profileImage.setImageResource(R.drawable.account_circle_24);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Once a real picture is set, showProfile is cleared and the tint is removed with
                // a filter of 0, so the photo shows in its own colors.
                showProfile = false;
                profileImage.setColorFilter(0);
            }
        });
        builder.setImageRequest(imageRequest);
        DraweeController controller = builder.build();
        // Setting a new controller replaces any earlier request on profileImage.
        profileImage.setController(controller);
    }

    /**
     * On failure, the click overlay is hidden and the banner background switches to the secondaryColor,
     * so no dead image area is left clickable.
     */
    public final void loadPhoto(Uri uri) {
        // The request is built from the given URI as is, whether it is a network address or a
        // local file from loadDefaultVideo.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);

                overlayView.setVisibility(View.GONE);
                photoView.setBackgroundColor(Color.parseColor(SimpleUiActivity.secondaryColor));

                String error = "onFailure - " + throwable.fillInStackTrace();
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        });
        builder.setImageRequest(imageRequest);
        DraweeController controller = builder.build();
        // Replaces any earlier controller on photoView, so the last loader called decides the
        // banner image.
        photoView.setController(controller);
    }

    public final void loadGameZopPhotos() {
        // An empty stored photo means there is no promo data, so the default video banner is used
        // instead.
        String texture = prefs.getString2("GameZopPhotos_Single_Photo");
        if (!texture.equals("")) {
            // Center-crop is set only on this path; the other sources keep photoView's existing
            // scale type.
            photoView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            loginText.setText(getString(R.string.app_auto_login_promo_secondary));
            photoUrl = texture;
            String title = getString(R.string.app_try_now);
            // The title is replaced with the try-now string, while videoUrl keeps its stored
            // value.
            videoTitle = title;
            titleText.setText(title);
            loadPhoto(Uri.parse(photoUrl));

        } else loadDefaultVideo();
    }

    public final void loadDefaultVideo() {
        // Set before any other step, so the click handlers open videoUrl even when this was
        // reached as a fallback.
        defaultBanner = true;
        ContextWrapper contextWrapper = new ContextWrapper(this);
        File directory = contextWrapper.getDir("MiniImageDir", Context.MODE_PRIVATE);
        // The cached file name is built from photoUrl as it is on entry, before the fallback below
        // can replace it.
        File mypath = new File(directory, photoUrl + ".jpeg");

        // If any one of the three stored values is empty, all three are replaced together with the
        // built-in id and title, and the title view is hidden. Otherwise the stored title is
        // shown.
        if (videoTitle.equals("") || photoUrl.equals("") || videoUrl.equals("")) {
            titleText.setVisibility(View.GONE);

            photoUrl = "4xPqXuEqupM";
            videoUrl = "4xPqXuEqupM";
            videoTitle = "Mini For Facebook - Mini Social Official Trailer 3 (Full HD)";
        } else titleText.setText(videoTitle);

        // The local file is used only when it exists and both backup ids equal the current ids.
        // For example, if a new videoUrl is stored, the backups differ, so the thumbnail is
        // fetched again.
        if (mypath.exists() && videoUrlBackup.equals(videoUrl) && photoUrlBackup.equals(photoUrl))
            loadPhoto(Uri.fromFile(mypath));
        else {
            // The backups are saved before the fetch, so the next call sees matching ids and can
            // take the file branch if the file exists.
            prefs.putString("mVideoUrlFinaleBackUp", videoUrl);
            prefs.putString("mPhotoUrlFinaleBackUp", photoUrl);
            // Fetches the high-resolution thumbnail from YouTube's image host, using photoUrl as
            // the video id.
            loadPhoto(Uri.parse("https://img.youtube.com/vi/" + photoUrl + "/maxresdefault.jpg"));
        }
    }

    public final void loadSingleQuizBanner() {
        String mSingleQuizBanner = prefs.getString2("SingleQuizBannerPhoto");
        String mSingleQuizTitle = prefs.getString2("SingleQuizTitle");

        // Both the title and the banner photo must be non-empty; if either is missing, the default
        // video is shown instead.
        if (!mSingleQuizTitle.equals("") && !mSingleQuizBanner.equals("")) {
            loginText.setText(getString(R.string.app_auto_login_promo_secondary));
            // photoUrl and videoTitle take the quiz values, while videoUrl keeps its stored value.
            photoUrl = mSingleQuizBanner;
            videoTitle = mSingleQuizTitle;
            titleText.setText(mSingleQuizTitle);
            loadPhoto(Uri.parse(photoUrl));
        } else loadDefaultVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        if (adTimer != null)
            adTimer.callAdWithTimer("mAutoLoginTimerAd", 5, 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the exit dialog from outliving its activity window; clearing the
        // field releases the reference.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit rule as menu entry 13, so back never simply pops this screen.
        if (prefs.getString2("CloseConfirmKey").equals("true"))
            showExitDialog();
        else handler.postDelayed(this::exitToHome, 50);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the language dialog on configuration changes, such as a locale change, once
        // one has been created.
        if (languageDialog != null)
            languageDialog.refresh();
    }

}
