/*
 * Runs the first-launch introduction as a four-slide pager and records the user's ad-consent
 * status while the slides are shown. onCreate creates the preference store, starts an asynchronous
 * consent lookup and then builds the themed slides. The consent callback writes its results both
 * to static flags on AdManager and to the preference store. The "AppIntroPref" string links the
 * two exit paths: finishing the intro sets it to "false", and the back button checks it to decide
 * whether leaving means going to the home screen.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.AppIntro;

import com.DaldaNex.V.X.your_Instagram.R;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView.FirstSetupClass;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.main.core.base.lib.intro.pages.base.AppIntroBase;
import app.main.core.base.lib.intro.pages.base.SliderPage;
import app.ads.AdManager;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class AppIntro extends AppIntroBase {

    /**
     * Created in onCreate before any other use; requestConsent and the consent callback read and
     * write through it, so it must be set before requestConsent runs.
     */
    public PreferenceStore prefs;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the activity on any configuration change the activity handles itself, so the
        // slides are laid out again for the new configuration.
        recreate();
    }

    public final void requestConsent() {

        // Loads the last stored answers into AdManager first, so ad code has values to use until
        // the asynchronous lookup below completes.
        AdManager.isUserFromEU = prefs.getBooleanInt("mIsUserFromEU");
        AdManager.showNonPersonalizedAds = prefs.getBooleanInt("mShowNonPersonalizedAdRequests");

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.mPublisherAdMob)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                String TAG = "User's consent status ";

                ConsentInformation consentInformation = ConsentInformation.getInstance(AppIntro.this);

                // A location inside the EEA or an unknown location counts as EU, and only then
                // does the consent status decide personalization; outside the EEA the
                // non-personalized flag keeps whatever value was loaded at the start.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    AdManager.isUserFromEU = true;
                    getPrefs(AppIntro.this).putBooleanInt("mIsUserFromEU", true);
                    // An unknown status leaves the stored ad preference untouched
                    switch (consentStatus) {
                        case PERSONALIZED:
                            AdManager.showNonPersonalizedAds = false;
                            getPrefs(AppIntro.this).putBooleanInt("mShowNonPersonalizedAdRequests", false);
                            break;
                        case NON_PERSONALIZED:
                            AdManager.showNonPersonalizedAds = true;
                            getPrefs(AppIntro.this).putBooleanInt("mShowNonPersonalizedAdRequests", true);
                            break;
                    }
                } else {
                    AdManager.isUserFromEU = false;
                    getPrefs(AppIntro.this).putBooleanInt("mIsUserFromEU", false);
                }
            }


            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                String TAG = "User's consent status ";
            }
        });
    }

    /**
     * Returns the instance's store through a static accessor so the anonymous listener can reach
     * it through AppIntro.this.
     */
    public static PreferenceStore getPrefs(AppIntro activity) {
        return activity.prefs;
    }


    @Override
    public void onDonePressed() {
        // Marks the intro as completed, so a later back press from this screen takes the finish
        // path instead of the home-screen path.
        prefs.putString("AppIntroPref", "false");

        // When the "FirstSetupClass" preference is "true", the setup screen opens after a 300 ms
        // delay with a slide-left transition; otherwise the activity just closes with the reverse
        // transition.
        if (prefs.getString2("FirstSetupClass").equals("true")) {
            new Handler().postDelayed(() -> {
                new ActivityLauncher(this).startActivityWithExtra(FirstSetupClass.class, null, null,
                        R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            }, 300);
        } else {
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    @Override
    public void onBackPressed() {
        // While "AppIntroPref" is still "true" (the intro has not been finished), back sends the
        // user to the launcher instead of returning to an earlier screen.
        if (prefs.getString2("AppIntroPref").equals("true")) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        prefs = new PreferenceStore(this);

        // Must come after prefs is assigned, because requestConsent reads stored flags from it
        // straight away.
        requestConsent();

        String TAG = "FullScreenAd = ";
        String TAG2 = "User is from EU - ";
        String TAG3 = "Show Non PersonalizedAd - ";

        AppHelper utils = new AppHelper(this);

        // Intro slides: title, description, raw resource, header image
        SliderPage sliderPage1 = new SliderPage(getString(R.string.Card_Title_1), getString(R.string.Card_SubTitle_1), 0, R.drawable.ic_0145, true);
        SliderPage sliderPage2 = new SliderPage(getString(R.string.Card_Title_2), getString(R.string.Card_SubTitle_2), R.raw.intro_slide_1, R.drawable.ic_011d, true);
        SliderPage sliderPage3 = new SliderPage(getString(R.string.Card_Title_3), getString(R.string.Card_SubTitle_3), R.raw.intro_slide_2, R.drawable.ic_019b, true);
        SliderPage sliderPage4 = new SliderPage(getString(R.string.Card_Title_4), getString(R.string.Card_SubTitle_4), R.raw.intro_slide_3, R.drawable.ic_01ab, true);

        sliderPage1.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        sliderPage2.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        sliderPage3.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        sliderPage4.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));

        List<SliderPage> pageList = new ArrayList<>();
        pageList.add(sliderPage1);
        pageList.add(sliderPage2);
        pageList.add(sliderPage3);
        pageList.add(sliderPage4);

        for (SliderPage page : pageList) {
            page.setTitleColor(Color.parseColor(SimpleUiActivity.secondaryColor));
            page.setDescriptionColor(Color.DKGRAY);
        }

        setSkipText(getString(R.string.Finish_String));
        // The bottom bar uses the main theme color passed through adjustBrightness with a factor
        // of -0.3.
        setBarColor(utils.adjustBrightness(Color.parseColor(SimpleUiActivity.mainColor), -0.3));
        showSkipButton(true);
        // One background color per slide; the list has four entries to match the four pages added
        // below.
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor(SimpleUiActivity.secondaryColor));
        colors.add(Color.parseColor(SimpleUiActivity.secondaryColor));
        colors.add(Color.parseColor(SimpleUiActivity.secondaryColor));
        colors.add(Color.parseColor(SimpleUiActivity.secondaryColor));
        setBackgroundColors(colors);
        setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Segan-Light.ttf"));

        // Slides are added last, after the colors, skip text and typeface have been configured.
        addSlides(pageList);
    }
}
