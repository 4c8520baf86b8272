/*
 * Manages ads and consent. The constructor restores the EU and non-personalized flags from
 * preferences and sets up four interstitials that share one listener. initConsent refreshes those
 * flags through the consent SDK and starts or stops HISourceKit recording, while the timer and
 * counter methods use stored timestamps and counts to decide when requestFullScreenAd runs.
 * requestFullScreenAd and loadBannerAd read the flags when they are called to set request
 * targeting. The shared listener shows an interstitial as soon as it loads and retries failed
 * loads using mPositionFullAD and failedLoadCount, and initBannerView2 animates a banner layout in
 * or out as banner events arrive.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.reveal.RevealViewManager;

import io.huq.sourcekit.HISourceKit;

public class AdManager {

    /**
     * Static, so every AdManager instance and every request sees the same values; the constructor
     * reloads them from preferences, and onConsentInfoUpdated overwrites and persists them.
     */
    public static boolean isUserFromEU, showNonPersonalizedAds;

    public ConsentInformation consentInformation;

    /**
     * Position of the latest requestFullScreenAd call that passed its gate; the failure retry
     * reloads this position, where 1 to 3 select mFullScreenAdPos1 to Pos3 and any other value
     * selects mFullScreenAdDefault.
     */
    public int mPositionFullAD = 0;

    public InterstitialAd mFullScreenAdDefault;
    public InterstitialAd mFullScreenAdPos1;
    public InterstitialAd mFullScreenAdPos2;
    public InterstitialAd mFullScreenAdPos3;

    public HISourceKit huqSourceKit = HISourceKit.getInstance();

    // Global Values
    public final Context context;
    public final PreferenceStore prefs;
    public RevealViewManager animationHelper;
    public ActivityLauncher launcher;

    public AppHelper helper;

    public AdManager(final Context Context) {
        context = Context;
        helper = new AppHelper(context);
        animationHelper = new RevealViewManager(context);
        Handler adHandler = new Handler();
        prefs = new PreferenceStore(context);
        launcher = new ActivityLauncher(context);

        // Get User location EU, EEA Area
        isUserFromEU = prefs.getBooleanInt("mIsUserFromEU");
        // Restores the flags persisted by the last consent update, so requests built before
        // initConsent's callback runs still use the last known choice.
        showNonPersonalizedAds = prefs.getBooleanInt("mShowNonPersonalizedAdRequests");

        // Ad display Controls
        String adUsage = "FullScreenAd = "
                + "User is from EU - " + isUserFromEU + " "
                + "Show Non PersonalizedAd - " + showNonPersonalizedAds;

        // Init FullScreen AD
        mFullScreenAdDefault = new InterstitialAd(Context);
        mFullScreenAdPos1 = new InterstitialAd(Context);
        mFullScreenAdPos2 = new InterstitialAd(Context);
        mFullScreenAdPos3 = new InterstitialAd(Context);

        AdListener fullScreenAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

                // One listener is shared by all four interstitials, so it shows whichever
                // instance currently reports a loaded ad.
                int loadedPosition = mFullScreenAdPos1.isLoaded() ? 1 : mFullScreenAdPos2.isLoaded() ? 2 : mFullScreenAdPos3.isLoaded() ? 3 : 0;
                // The check order gives position 1 priority over 2 and 3, and falls to the default
                // instance when none of the three reports loaded; for example, if only Pos2 has
                // loaded, loadedPosition is 2 and Pos2 is shown.
                switch (loadedPosition) {
                    case 1:
                        // Set UI
                        mFullScreenAdPos1.show();
                        break;
                    case 2:
                        // Set UI
                        mFullScreenAdPos2.show();
                        break;
                    case 3:
                        // Set UI
                        mFullScreenAdPos3.show();
                        break;
                    default:
                        // Set UI
                        mFullScreenAdDefault.show();
                }

                // A successful load clears the retry budget shared by all four interstitials.
                failedLoadCount = 0;
            }

            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError errorCode) {
                // Code to be executed when an ad request fails.

                if (failedLoadCount < 4) {
                    // Retry to get a new AD
                    requestFullScreenAd(mPositionFullAD);
                    // Counted after the retry is started; because the check needs a count below 4,
                    // a run of failures gets at most four retries, and only a successful load
                    // resets the count.
                    failedLoadCount = failedLoadCount + 1;
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app
            }

        };
        // All four share this one listener, so its callbacks cannot tell which instance fired and
        // instead check isLoaded on each.
        mFullScreenAdDefault.setAdListener(fullScreenAdListener);
        mFullScreenAdPos1.setAdListener(fullScreenAdListener);
        mFullScreenAdPos2.setAdListener(fullScreenAdListener);
        mFullScreenAdPos3.setAdListener(fullScreenAdListener);

        // Set FullScreen Ad Unit Code
        mFullScreenAdDefault.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_DEFAULT");
        // Each position's instance gets its own unit ID here, before any loadAd call in
        // requestFullScreenAd.
        mFullScreenAdPos1.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_POSITION_1");
        mFullScreenAdPos2.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_POSITION_2");
        mFullScreenAdPos3.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_POSITION_3");

    }

    /**
     * Starts an asynchronous consent info update; the flags change only when its callback runs,
     * while the HISourceKit start or stop below runs at once from the stored AllowCollecting
     * preference. On update failure nothing changes, so the flags keep the values the constructor
     * loaded.
     */
    public void initConsent(final SimpleUiActivity activity, final Bundle bundle) {

        consentInformation = ConsentInformation.getInstance(context);
        // The publisher ID comes from the mPublisherAdMob string resource and is the only ID in
        // the request.
        String[] publisherIds = {context.getString(R.string.mPublisherAdMob)};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {

                    // A location in the EEA or an unknown location is treated as EU and persisted,
                    // so the next constructor restores it.
                    isUserFromEU = true;
                    prefs.putBooleanInt("mIsUserFromEU", isUserFromEU);

                    // PERSONALIZED clears the non-personalized flag, while NON_PERSONALIZED and
                    // UNKNOWN set it; each case writes the flag to preferences.
                    switch (consentStatus) {
                        case PERSONALIZED:

                            showNonPersonalizedAds = false;
                            prefs.putBooleanInt("mShowNonPersonalizedAdRequests", showNonPersonalizedAds);

                            break;
                        case NON_PERSONALIZED:

                            showNonPersonalizedAds = true;
                            prefs.putBooleanInt("mShowNonPersonalizedAdRequests", showNonPersonalizedAds);

                            break;
                        case UNKNOWN:
                            // An EU user with no recorded choice gets the consent dialog here. The
                            // non-personalized flag is set until a choice is made.
                            showNonPersonalizedAds = true;
                            prefs.putBooleanInt("mShowNonPersonalizedAdRequests", showNonPersonalizedAds);
                            if (!MiniDialog.isStarted)
                                launcher.startActivityWithExtra(MiniDialog.class, "mCollectInfo", "EuropeUser", R.anim.main_dialog_drop_in, R.anim.main_dialog_drop_out);

                            break;
                    }
                } else {
                    // Outside the EEA the non-personalized flag is left as it was; the request
                    // builders only apply it when isUserFromEU is true.
                    isUserFromEU = false;
                    prefs.putBooleanInt("mIsUserFromEU", isUserFromEU);
                }
                // Runs on both branches, so every successful consent update also checks whether
                // the data-collection dialog is due.
                showCollectInfoDialog();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });

        // Only the exact stored string "true" starts recording; any other stored value stops it.
        if (prefs.getString2("AllowCollecting").equals("true")) {
            huqSourceKit.recordWithAPIKey("YOUR_HUQ_API_KEY", context);
        } else
            huqSourceKit.stopRecording();

    }

    /**
     * Shows the data-collection dialog only while AllowCollecting is not "true", at most three
     * times, and at least two days apart. Counts 0, 1 and 2 pass the check, and each showing adds
     * one. Two days is 60*60*24*2*1000 = 172,800,000 ms. For example, if the dialog was last shown
     * at time T, a call at T plus one day falls to the timer branch, and a call just after T plus
     * two days shows it again.
     */
    public final void showCollectInfoDialog() {
        if (!prefs.getString2("AllowCollecting").equals("true")) {
            if (prefs.getIntValue("mCollectInfoShowed") <= 2) {
                if (prefs.getLongValue("mCollectInfoTime") < System.currentTimeMillis() - 60 * 60 * 24 * 2 * 1000) {
                    // The timestamp and count are stored before the launch check, so a showing
                    // counts even when MiniDialog is already started and nothing is launched.
                    prefs.putLongValue("mCollectInfoTime", System.currentTimeMillis());

                    // Set Number of times showed
                    int NumberOfShowed = prefs.getIntValue("mCollectInfoShowed");
                    prefs.putIntValue("mCollectInfoShowed", NumberOfShowed + 1);

                    if (!MiniDialog.isStarted) {
                        // The extra carries EuropeUser only for EU users; everyone else gets an
                        // empty extra.
                        if (isUserFromEU)
                            launcher.startActivityWithExtra(MiniDialog.class, "mCollectInfo", "EuropeUser", R.anim.main_dialog_drop_in, R.anim.main_dialog_drop_out);
                        else
                            launcher.startActivityWithExtra(MiniDialog.class, "mCollectInfo", "", R.anim.main_dialog_drop_in, R.anim.main_dialog_drop_out);
                    }

                } else {
                    // Show Timer
                    String timeRemainingToDialog = "mCollectInfoTime: " + AppHelper.formatDuration(prefs.getLongValue("mCollectInfoTime") - (System.currentTimeMillis() - 60 * 60 * 24 * 2 * 1000));
                }
            }
        }
    }

    /**
     * Requests an interstitial once MinuteMultiply minutes have passed since the time stored under
     * OnRefreshKey. The interval 60 * MinuteMultiply * 1000 is computed in int, so 5 gives 300,000
     * ms, and it stays in range only below 35,792 minutes. Inside the interval, and only when
     * SimpleUiActivity.checkUpdatesOnResume is set, the call counts toward the every-seventh-call
     * request instead.
     */
    public void callAdWithTimer(final String OnRefreshKey, final int MinuteMultiply, final int PositionFullAD) {


        if (prefs.getLongValue(OnRefreshKey) < (System.currentTimeMillis() - (60 * MinuteMultiply * 1000))) {
            // Ad Stuff

            requestFullScreenAd(PositionFullAD);
            // A timed request restarts the call counter at 1, so the next request through
            // callAdMobAtSpecificNumber comes on the seventh counted call.
            prefs.putIntValue("OnRefreshCountAd", 1);
            prefs.putLongValue(OnRefreshKey, System.currentTimeMillis());
        } else {
            // Show timer

            if (SimpleUiActivity.checkUpdatesOnResume) {
                callAdMobAtSpecificNumber(PositionFullAD);
            }
        }
    }

    /**
     * The counter runs from 1: calls that find 1 to 6 only increment it, and the call that finds 7
     * requests and resets it to 1, giving one request per seven calls. Only requestFullScreenAd's
     * own premium and usage check gates it, not time.
     */
    public void callAdMobAtSpecificNumber(final int PositionFullAD) {
        if (prefs.getIntValue("OnRefreshCountAd") >= 7) {
            requestFullScreenAd(PositionFullAD);
            prefs.putIntValue("OnRefreshCountAd", 1);
        } else {
            prefs.putIntValue("OnRefreshCountAd", prefs.getIntValue("OnRefreshCountAd") + 1);
        }
    }

    /**
     * Same scheme with its own key and a threshold of 3: starting from 1, two calls increment and
     * the third requests and resets.
     */
    public void callAdMobAtSpecificNumberMedium(final int PositionFullAD) {
        if (prefs.getIntValue("OnRefreshCountAdMedium") >= 3) {
            requestFullScreenAd(PositionFullAD);
            prefs.putIntValue("OnRefreshCountAdMedium", 1);
        } else {
            prefs.putIntValue("OnRefreshCountAdMedium", prefs.getIntValue("OnRefreshCountAdMedium") + 1);
        }
    }

    public void initializeAds() {
        // The initialization result is ignored; the empty callback is passed only because the call
        // takes a listener.
        MobileAds.initialize(context, initializationStatus -> { });

    }

    /**
     * Consecutive failed interstitial loads, shared by all four instances through the one
     * listener.
     */
    public int failedLoadCount = 0;

    /**
     * Builds the same targeting extras as requestFullScreenAd but has no premium or usage gate of
     * its own; initBannerView2 applies that gate before calling it.
     */
    public final void loadBannerAd(AdView bannerAdView) {

        // Ad Targeting
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        // rdp is set on every request regardless of consent.
        extras.putInt("rdp", 1);
        // Ad display Controls
        String adUsage = "BannerAd = "
                + "User is from EU - " + isUserFromEU + " "
                + "Show Non PersonalizedAd - " + showNonPersonalizedAds;

        // npa=1 requests non-personalized ads, and only EU users with the non-personalized flag
        // get it; outside the EU the flag has no effect.
        if (isUserFromEU && showNonPersonalizedAds)
            extras.putString("npa", "1");

        adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        bannerAdView.loadAd(adBuilder.build());
    }

    public final void requestFullScreenAd(final int PositionFullAD) {

        // Premium users, and any RateAppUsage value below 7, skip the request entirely, leaving
        // mPositionFullAD unchanged.
        if (!SimpleUiActivity.isPremium && prefs.getLongValue("RateAppUsage") >= 7) {
            //Set Position
            mPositionFullAD = PositionFullAD;

            // Ad Targeting
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            Bundle extras = new Bundle();
            extras.putInt("rdp", 1);
            // Ad display Controls
            String adUsage = "FullScreenAd = "
                    + "User is from EU - " + isUserFromEU + " "
                    + "Show Non PersonalizedAd - " + showNonPersonalizedAds;

            if (isUserFromEU && showNonPersonalizedAds)
                extras.putString("npa", "1");

            adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            AdRequest adRequest = adBuilder.build();
            // The ad is only loaded here; showing happens in the shared listener's onAdLoaded, so
            // an ad appears as soon as it arrives.
            switch (PositionFullAD) {
                case 1:
                    // Load the mFullScreenAdPos1.
                    mFullScreenAdPos1.loadAd(adRequest);

                    break;
                case 2:
                    // Load the mFullScreenAdPos2.
                    mFullScreenAdPos2.loadAd(adRequest);

                    break;
                case 3:
                    // Load the mFullScreenAdPos3.
                    mFullScreenAdPos3.loadAd(adRequest);

                    break;
                default:
                    // Load the mFullScreenAdDefault.
                    mFullScreenAdDefault.loadAd(adRequest);

            }

        }
    }



    /**
     * Loads a banner only when adDisplayed is true, the user is not premium and RateAppUsage is at
     * least 7; every other case just leaves adLayout INVISIBLE.
     */
    public void initBannerView2(final AdView adView, final View adLayout, boolean adDisplayed) {

        if (adDisplayed && !SimpleUiActivity.isPremium) {
            if (prefs.getLongValue("RateAppUsage") >= 7) {

                // Hide Ad Layout for Animation
                adLayout.setVisibility(View.INVISIBLE);

                //Request Ad
                loadBannerAd(adView);

                // Load ad Listener
                adView.setAdListener(new AdListener() {
                    // The layout starts invisible, so the first load plays ZoomIn; later loads
                    // that find it visible are not animated again.
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.

                        if (adLayout.getVisibility() != View.VISIBLE) {
                            // Show ZoomIn Ad Animation
                            animationHelper.showAndPlayTechnique(adLayout, Techniques.ZoomIn, 500);

                        }
                    }

                    // Hides only a visible layout, so a failure before the first load plays no
                    // animation.
                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError errorCode) {
                        // Code to be executed when an ad request fails.

                        if (adLayout.getVisibility() == View.VISIBLE)
                            // Hide Ad with Animation on Error
                            animationHelper.playTechniqueThenHide(adLayout, Techniques.ZoomOut, 500, View.INVISIBLE);

                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }

                    // After a close the banner is hidden and a fresh request is made; the reload's
                    // onAdLoaded replays ZoomIn if the layout is no longer visible by then.
                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the user is about to
                        // return to the app after tapping on an ad.

                        if (adLayout.getVisibility() == View.VISIBLE)
                            // Hide Ad with Animation on Close
                            animationHelper.playTechniqueThenHide(adLayout, Techniques.ZoomOut, 500, View.INVISIBLE);

                        // Refresh Banner After Close
                        loadBannerAd(adView);
                    }
                });
            } else {
                // Hide the Ad Layout for now
                adLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // Hide AdLayout
            adLayout.setVisibility(View.INVISIBLE);
        }

    }
}
