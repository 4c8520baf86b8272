/*
 * Fills the dialog's title, message and optional photo from the launching intent's extras, chooses
 * one open action, and wires the two buttons: Open runs the action and closes, Close just closes.
 * The branches are tried in order: the social value first, then HomeSponsoredApps, then
 * QuizEureka. Anything else, including an intent with no extras, takes the games branch. Titles,
 * the package name and photo URLs are read from PreferenceStore.
 */
package com.DaldaNex.V.X.your_Instagram.Productivity.HomePromote;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.DaldaNex.V.X.your_Instagram.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

/**
 * The promotion dialog. Its one extra names what it promotes: "SocialMediaIntent" (value
 * SocialBannerInstagram, -Facebook, -Telegram or -YouTube: the app's page there),
 * "HomeSponsoredApps" (the home app in CheckForHomeApp_PackageName), "GameZop" or "QuizEureka"
 * (the photo picked by GameZopPromoManager; Open leads to the game or quiz page). started is true
 * while it is open.
 */
public class PromoteDialogActivity extends AppCompatActivity {

    public static boolean started;

    public AppHelper helper;
    public PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so other code can read it without an instance.
        started = true;
        setContentView(R.layout.activity_promote_dialog);
        helper = new AppHelper(this);
        prefs = new PreferenceStore(this);

        TextView title = findViewById(R.id.promote_title);
        TextView message = findViewById(R.id.promote_message);
        TextView open = findViewById(R.id.promote_open);
        TextView close = findViewById(R.id.promote_close);

        Bundle extras = getIntent().getExtras();
        String social = extras != null ? extras.getString("SocialMediaIntent") : null;
        Runnable action = null;

        // An unrecognised social value matches no case, so the title keeps its layout text and no
        // action is set.
        if (social != null) {
            message.setText(getString(R.string.promote_social_message));
            switch (social) {
                case "SocialBannerInstagram":
                    title.setText(getString(R.string.instagram));
                    action = () -> helper.openInstagramProfile(getString(R.string.profile_link_id));
                    break;
                case "SocialBannerFacebook":
                    title.setText(getString(R.string.facebook));
                    action = () -> helper.openFacebookPage(getString(R.string.facebook_page_url), getString(R.string.facebook_page_id));
                    break;
                case "SocialBannerTelegram":
                    title.setText(getString(R.string.telegram));
                    action = () -> helper.openTelegram(getString(R.string.telegram_url));
                    break;
                case "SocialBannerYouTube":
                    title.setText(getString(R.string.youtube));
                    action = () -> helper.openYoutubeChannel(getString(R.string.profile_link), true);
                    break;
            }
        } else if (extras != null && extras.containsKey("HomeSponsoredApps")) {
            String name = prefs.getString2("CheckForHomeApp_ToolbarName");
            // An empty stored name falls back to the app name.
            title.setText(name.equals("") ? getString(R.string.app_name) : name);
            message.setText(getString(R.string.promote_home_app_message));
            String packageName = prefs.getString2("CheckForHomeApp_PackageName");
            // With no stored package name there is nothing to open, so the action stays null.
            if (!packageName.equals("")) {
                action = () -> helper.openPlayStore(packageName);
            }
        } else if (extras != null && extras.containsKey("QuizEureka")) {
            title.setText(prefs.getString2("SingleQuizTitle"));
            showPhoto(prefs.getString2("SingleQuizBannerPhoto"));
            action = () -> helper.openLinkInCustomTab(getString(R.string.app_drivemodepro_link));
        } else {
            title.setText(getString(R.string.promote_games_title));
            showPhoto(prefs.getString2("GameZopPhotos_Single_Photo"));
            action = () -> helper.openLinkInCustomTab(getString(R.string.app_game_zop_web));
        }

        // Copied into a final local because action is reassigned above and the click lambda can
        // only capture a final value.
        final Runnable openAction = action;
        // Open is disabled for an unknown social value or an empty home package name, the two
        // cases that leave no action.
        if (openAction == null) {
            open.setEnabled(false);
        }
        open.setOnClickListener(v -> {
            openAction.run();
            // The dialog closes right after the action is started, whatever it opened.
            finish();
        });
        close.setOnClickListener(v -> finish());
    }

    /** The promo's picture, as the exit screen's banner shows it. */
    private void showPhoto(String url) {
        // Only the quiz and game branches call this, so the photo view is made visible only for
        // them.
        SimpleDraweeView photo = findViewById(R.id.promote_photo);
        photo.setVisibility(View.VISIBLE);
        photo.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()).build());
    }

    @Override
    protected void onDestroy() {
        // Cleared on destroy, not on pause, so started stays true while the dialog is behind
        // another screen.
        started = false;
        super.onDestroy();
    }
}
