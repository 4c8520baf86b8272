/*
 * Builds and themes the navigation drawer of SimpleUiActivity, and turns taps on its items into
 * activity launches, WebView navigation, dialogs and AppHelper calls. setupDrawer first works out
 * the color strings the items use from stored theme flags and SimpleUiActivity's static colors.
 * buildDrawer then assembles the items, sticky footer items and listeners and stores the result in
 * drawerHost, and applyDrawerStyle styles the toggle and header card through bindHeaderViews and
 * setupHeader. These steps must run in that order, because each one reads fields the step before
 * it fills. A tap is dispatched by its numeric identifier in one switch, and most actions are
 * posted to the main-thread handler with a 600 ms delay.
 */
package app.ui.drawer;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.DaldaNex.V.X.your_Instagram.ContactTeam.About;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SpecialSearchActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.MenuSubscriptionActivity;
import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.SubscriptionActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings.BaseSettings;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.base.common.shared.dialogs.AlertDialogHelper;
import app.splash.SplashScreenController;
import app.ads.AdManager;
import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.theme.InstagramScripts;
import d.f.c.b;
import d.f.c.c_2;
import d.f.c.i.g_2;
import d.f.c.i.h_2;
import d.f.c.i.i_2;
import d.f.c.i.j.a_2;

public class NavDrawerController {

    /**
     * Host activity. The click handler uses its WebView, currentUrl, loadUrl and scrollToTop, and
     * the theming reads its static mainColor, accentColor and textColor fields.
     */
    public final SimpleUiActivity activity;

    /**
     * Set by bindHeaderViews and then handed, with headerFrame, to the SplashScreenController
     * created in setupHeader.
     */
    public LinearLayout headerLayout;
    public FrameLayout headerFrame;
    /**
     * Stays null until setupHeader runs, which is why the drawer-open callback checks it before
     * use.
     */
    public SplashScreenController profileHeader;
    /**
     * Null until buildDrawer assigns the builder's c() result; applyDrawerStyle, the listeners and
     * getDrawerHost all read it afterwards.
     */
    public b drawerHost;
    public View drawerHeader;
    /**
     * These color strings are filled only by setupDrawer and are parsed with Color.parseColor
     * while items are built, so buildDrawer must not run before setupDrawer has set them.
     */
    public String textColor;
    public String accentColor;
    public String highlightColor;
    public String rippleColor;
    public String contrastColor;
    public final ActivityLauncher activityLauncher;
    public final AppHelper helper;
    public final Handler uiHandler;
    public SimpleDraweeView avatarImage;
    public SimpleDraweeView rateImage;
    public ImageView statusIcon;
    public TextView subtitleText;
    public TextView headerText;
    public View bannerView;
    public TextView bannerText;
    /**
     * The same builder object used in buildDrawer, kept after the drawer has been built.
     */
    public c_2 drawerBuilder;
    public PreferenceStore preferenceStore;
    public InstagramScripts scripts;
    public AdManager adManager;

    /**
     * Only creates the helper objects, each bound to the activity; nothing is themed or built
     * until setupDrawer is called.
     */
    public NavDrawerController(SimpleUiActivity activity) {
        this.activity = activity;
        this.activityLauncher = new ActivityLauncher(activity);
        this.helper = new AppHelper(this.activity);
        // Bound to the main looper, so every Runnable posted through it runs on the UI thread,
        // whatever thread posts it.
        this.uiHandler = new Handler(this.activity.getMainLooper());
        this.preferenceStore = new PreferenceStore(this.activity);
        this.scripts = new InstagramScripts();
        this.adManager = new AdManager(activity);
    }

    /**
     * Entry point. It picks the colors, then calls buildDrawer, then applyDrawerStyle. Moving the
     * color block after buildDrawer would make the item builders parse null strings.
     */
    public void setupDrawer(Toolbar toolbar, Bundle bundle) {
        // rippleColor is the accent color with a "#33" alpha prefix
        if (preferenceStore.getString2("AmoledKey").equals("true")) {
            // The AMOLED flag takes precedence: FullColoringKey is never read on this path. Text
            // is always white, and both accent and highlight follow the static accentColor.
            textColor = "#ffffff";
            accentColor = SimpleUiActivity.accentColor;
            highlightColor = SimpleUiActivity.accentColor;
            // A 9-character value is read as #AARRGGBB, so substring(3) drops the hash and both
            // alpha digits before the 33 alpha is put in front: #FF2196F3 becomes #332196F3. Any
            // other length only loses the hash, so #2196F3 also becomes #332196F3. The stored
            // color must therefore be written in hex for the result to parse.
            if (SimpleUiActivity.accentColor.length() == 9) {
                rippleColor = "#33" + SimpleUiActivity.accentColor.substring(3);
            } else {
                rippleColor = "#33" + SimpleUiActivity.accentColor.replace("#", "");
            }
        } else {
            // FullColoringKey is consulted only when the AMOLED flag is not "true".
            if (preferenceStore.getString2("FullColoringKey").equals("true")) {
                // With full coloring, the text color depends on how dark mainColor is. A dark mainColor
                // gives white text and a light mainColor gives black text.
                if (helper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                    textColor = "#ffffff";
                } else {
                    textColor = "#000000";
                }
                accentColor = SimpleUiActivity.accentColor;
                highlightColor = SimpleUiActivity.accentColor;
                // Same ripple rule as the AMOLED branch, applied to the static accentColor.
                if (SimpleUiActivity.accentColor.length() == 9) {
                    rippleColor = "#33" + SimpleUiActivity.accentColor.substring(3);
                } else {
                    rippleColor = "#33" + SimpleUiActivity.accentColor.replace("#", "");
                }
            } else {
                // Without AMOLED or full coloring, items use a fixed grey text and take their
                // accent, highlight and ripple from mainColor instead of accentColor.
                textColor = "#616161";
                accentColor = SimpleUiActivity.mainColor;
                highlightColor = SimpleUiActivity.mainColor;
                // The same ripple rule, applied to mainColor this time: #3F51B5 gives #333F51B5.
                if (SimpleUiActivity.mainColor.length() == 9) {
                    rippleColor = "#33" + SimpleUiActivity.mainColor.substring(3);
                } else {
                    rippleColor = "#33" + SimpleUiActivity.mainColor.replace("#", "");
                }
            }
        }

        // contrastColor is picked from the darkness of accentColor and is used only for the sticky footer
        // items' text and icons.
        if (helper.isDarkColor(Color.parseColor(SimpleUiActivity.accentColor))) {
            // This reads the static SimpleUiActivity.accentColor even on the plain path, where the
            // instance accentColor field holds mainColor.
            contrastColor = "#ffffff";
        } else {
            contrastColor = "#000000";
        }

        // buildDrawer parses textColor, highlightColor, rippleColor, accentColor and
        // contrastColor, so it has to follow the color setup above. applyDrawerStyle then needs
        // the drawerHost that buildDrawer assigns.
        buildDrawer(toolbar, bundle);
        applyDrawerStyle();

        // Runs only on a fresh start. When the activity is recreated with a saved bundle, this
        // call is skipped, and buildDrawer passes that bundle to drawerBuilder.y instead.
        if (bundle == null) {
            drawerHost.j(2L, false);
        }
    }

    /**
     * Each call creates a new builder and replaces both drawerBuilder and drawerHost. All colors
     * it parses come from fields set by setupDrawer or from SimpleUiActivity's statics.
     */
    public final void buildDrawer(Toolbar toolbar, Bundle bundle) {
        String toolbarTitle;
        // A stored home-app toolbar name becomes the label of item 9001; an empty string falls
        // back to the dashboard_title resource. The package name stored under the same prefix
        // decides what item 9001 does when tapped.
        if (!preferenceStore.getString2("CheckForHomeApp_ToolbarName").equals("")) {
            toolbarTitle = preferenceStore.getString2("CheckForHomeApp_ToolbarName");
        } else {
            toolbarTitle = activity.getString(R.string.dashboard_title);
        }

        c_2 builder = new c_2();
        builder.q(activity);
        builder.v(true);
        builder.E(toolbar);
        builder.B(false);
        builder.r(300);
        builder.C(R.layout.drawer_profile_header);

        // The numbers passed to createMenuItem here are the values that the switch in the click
        // listener cases on. A new item needs an unused number and a matching case, otherwise
        // tapping it does nothing. The i_2 entries take a string resource and the parsed
        // accentColor but no number, so the switch has no case for them.
        builder.a(
                new i_2().D(R.string.startup).E(Color.parseColor(accentColor)).C(false),
                createMenuItem(toolbarTitle, R.drawable.ic_drawer_home, 9001),
                createMenuItem(activity.getString(R.string.dialog_rate_title), R.drawable.ic_drawer_rate, 9002),
                createMenuItem(activity.getString(R.string.subscription), R.drawable.ic_drawer_subscription, 9003),
                createMenuItem(activity.getString(R.string.custom_search), R.drawable.ic_drawer_special_search, 9004),
                createPlainMenuItem(activity.getString(R.string.privacy_policy), R.drawable.ic_drawer_privacy_policy, 9005),
                new i_2().D(R.string.timeline_browsing).E(Color.parseColor(accentColor)).C(false),
                createMenuItem(activity.getString(R.string.timeline), R.drawable.ic_drawer_timeline, 2),
                createMenuItem(activity.getString(R.string.search_tags), R.drawable.ic_drawer_search, 3),
                createMenuItem(activity.getString(R.string.activty_feed), R.drawable.ic_drawer_heart, 4),
                createMenuItem(activity.getString(R.string.public_profile_view), R.drawable.ic_profile, 5),
                createMenuItem(activity.getString(R.string.private_messages), R.drawable.ic_drawer_message, 6),
                new i_2().D(R.string.feed_explorer).E(Color.parseColor(accentColor)).C(false),
                createMenuItem(activity.getString(R.string.suggested_people), R.drawable.ic_drawer_user_plus, 7),
                createMenuItem(activity.getString(R.string.best_offline_videos), R.drawable.ic_drawer_video_2, 8),
                createMenuItem(activity.getString(R.string.best_photos), R.drawable.ic_drawer_image, 9),
                new i_2().D(R.string.trending_feeds).E(Color.parseColor(accentColor)).C(false),
                createMenuItem(activity.getString(R.string.trending), R.drawable.ic_drawer_trend, 10),
                createMenuItem(activity.getString(R.string.photography), R.drawable.ic_drawer_camera, 11),
                createMenuItem(activity.getString(R.string.music), R.drawable.ic_drawer_music, 12),
                new i_2().D(R.string.quick_pick).E(Color.parseColor(accentColor)).C(false),
                createMenuItem(activity.getString(R.string.facebook), R.drawable.ic_drawer_facebook, 14),
                createMenuItem(activity.getString(R.string.instagram), R.drawable.ic_drawer_instagram, 15),
                createMenuItem(activity.getString(R.string.youtube), R.drawable.ic_drawer_youtube, 16),
                createMenuItem(activity.getString(R.string.twitter), R.drawable.ic_drawer_twitter, 17),
                createMenuItem(activity.getString(R.string.telegram), R.drawable.ic_drawer_telegram, 18),
                new i_2().D(R.string.contact_to_dev).E(Color.parseColor(accentColor)).C(false),
                createMenuItem(activity.getString(R.string.send_email), R.drawable.ic_drawer_email, 19),
                createMenuItem(activity.getString(R.string.shareapp), R.drawable.ic_drawer_share, 20),
                createMenuItem(activity.getString(R.string.feedback), R.drawable.ic_drawer_feedback_2, 21),
                createMenuItem(activity.getString(R.string.bug_report), R.drawable.ic_drawer_bug_report, 22),
                createMenuItem(activity.getString(R.string.action_settings), R.drawable.ic_drawer_settings, 23),
                createMenuItem(activity.getString(R.string.about), R.drawable.ic_drawer_contact, 24)
        );

        // From here on, the remaining configuration goes through this field, which is the same
        // object as the local builder.
        drawerBuilder = builder;

        // These calls apply only in full-coloring mode, and mainColor is used as the drawer background.
        if (preferenceStore.getString2("FullColoringKey").equals("true")) {
            drawerBuilder.A(Color.parseColor(SimpleUiActivity.mainColor));
            drawerBuilder.D(false);
        }

        // A case-sensitive substring test on the static mainColor string chooses between two fixed
        // argument pairs for F and s. In both branches the two calls get opposite boolean values.
        if (SimpleUiActivity.mainColor.contains("ffd9405d")) {
            drawerBuilder.F(true);
            drawerBuilder.s(false);
        } else {
            drawerBuilder.F(false);
            drawerBuilder.s(true);
        }

        // Sticky footer items: news (1000) and upgrade (9999)
        if (PreferenceStore.isIndia) {
            // Parses mainColor, contrastColor and the static accentColor, so all three must be
            // valid color strings by this point. Its number, 1000, matches the switch case that
            // opens the news link.
            drawerBuilder.b(new g_2().c0(Color.parseColor(SimpleUiActivity.mainColor)).h(1000).Q(false).u(false).W(Color.parseColor(contrastColor)).P(Color.parseColor(contrastColor)).c0(Color.parseColor(SimpleUiActivity.accentColor)).R(R.string.news_title).O(R.drawable.ic_drawer_news));
        }

        // The upgrade item (9999) is added only while SimpleUiActivity.isPremium is false.
        if (!SimpleUiActivity.isPremium) {
            // Its number, 9999, matches the switch case that opens SubscriptionActivity after the
            // 600 ms delay.
            drawerBuilder.b(new g_2().c0(Color.parseColor(SimpleUiActivity.mainColor)).h(9999).Q(true).u(false).W(Color.parseColor(contrastColor)).P(Color.parseColor(contrastColor)).c0(Color.parseColor(SimpleUiActivity.accentColor)).R(R.string.upgrade).O(R.drawable.ic_drawer_upgrade));
        }

        // Slide events are ignored. onDrawerOpened starts profileHeader's first-launch flow only
        // when the opened view is the same object drawerHost.e() returns and setupHeader has
        // already created profileHeader.
        drawerBuilder.x(new b.c_2() {
            @Override
            public void onDrawerSlide(View view, float v) {
            }

            @Override
            public void onDrawerClosed(View view) {
                drawerHost.e();
            }

            @Override
            public void onDrawerOpened(View view) {
                if (view == drawerHost.e() && profileHeader != null) {
                    profileHeader.startFirstLaunch();
                }
            }
        });

        // Handles every item click. A null item is skipped entirely, and the listener returns
        // false either way.
        drawerBuilder.w(new b.a_2() {
            @Override
            public boolean a(View v, int i, a_2 drawerItem) {
                if (drawerItem != null) {
                    // Called before dispatch on every non-null click, whichever identifier was
                    // tapped.
                    adManager.callAdMobAtSpecificNumber(0);
                    // The dispatch is posted back to the UI thread because it touches views, the
                    // WebView and activity launches. emitter.onComplete() is called once the Runnable is
                    // posted, not after it has run.
                    io.reactivex.Observable.create(emitter -> {
                        // Because of subscribeOn below, this body runs on an io thread and only
                        // posts the Runnable. The catch and onError therefore see only failures in
                        // posting. An exception thrown inside the Runnable happens later on the UI
                        // thread, outside this try.
                        try {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The long identifier is narrowed to int. Every path in every
                                    // case ends in a break, so no case falls into the next. With
                                    // no default branch, a number without a case does nothing.
                                    switch ((int) drawerItem.getIdentifier()) {
                                        case 1000:
                                            helper.openLinkInCustomTab(activity.getString(R.string.news_link));
                                            break;
                                        case 9001:
                                            // If no home package is stored, the Play Store opens
                                            // on the developer page. If a package is stored but
                                            // not installed, its Play Store page opens; if it is
                                            // installed, the app is launched.
                                            if (!preferenceStore.getString2("CheckForHomeApp_PackageName").equals("")) {
                                                // The stored package name is read again for each
                                                // check and call, not cached, between the install
                                                // test and the action.
                                                if (!helper.isPackageInstalled(preferenceStore.getString2("CheckForHomeApp_PackageName"))) {
                                                    helper.openPlayStore(preferenceStore.getString2("CheckForHomeApp_PackageName"));
                                                    break;
                                                } else {
                                                    helper.launchApp(preferenceStore.getString2("CheckForHomeApp_PackageName"));
                                                    break;
                                                }
                                            } else {
                                                helper.openDeveloperPage();
                                                break;
                                            }
                                        case 9002:
                                            // Delayed 600 ms on uiHandler. MiniDialog.isStarted is
                                            // checked when the Runnable runs, not when the item is
                                            // tapped, so a dialog started during the delay
                                            // suppresses this launch.
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    if (!MiniDialog.isStarted) {
                                                        activityLauncher.startActivityWithExtra(MiniDialog.class, "RateView", activity.getString(R.string.activtyname_Mini_Dialog_Share_Raiting_Updates), R.anim.slide_in_bottom, R.anim.slide_none_anim);
                                                    }
                                                }
                                            }, 600);
                                            break;
                                        // Opens MenuSubscriptionActivity, whereas the sticky item
                                        // 9999 opens SubscriptionActivity. Both pass empty strings
                                        // as the extra key and value.
                                        case 9003:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    activityLauncher.startActivityWithExtra(MenuSubscriptionActivity.class, "", "", R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;
                                        // Same 600 ms delay and slide-in animations as the other
                                        // activity launches, with empty extra strings.
                                        case 9004:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    activityLauncher.startActivityWithExtra(SpecialSearchActivity.class, "", "", R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;
                                        // Runs without delay, as do cases 1000, 9001, 19, 20 and
                                        // the WebView cases 2 to 5.
                                        case 9005:
                                            helper.openLinkInCustomTab(activity.getString(R.string.privacy_policy_link));
                                            break;
                                        case 2:
                                            // Cases 2 to 5 do nothing when activity.getWebView() is null.
                                            if (activity.getWebView() != null) {
                                                // If the page is not already loaded, the script
                                                // clicks the matching nav link in the page, so it
                                                // depends on those CSS class names existing. If the
                                                // page is already loaded and scrolled past 500 px,
                                                // activity.scrollToTop(true) is called; the home case instead
                                                // reloads the page when it is near the top.
                                                if (!activity.currentUrl.equals("https://www.instagram.com/")) {
                                                    // nth-child selects the nav entry by position. Cases
                                                    // 2, 3, 4 and 5 use children 1, 2, 4 and 5, so a
                                                    // change in the page's nav order sends a tap to a
                                                    // different entry.
                                                    activity.getWebView().loadUrl(scripts.clickElementScript("nav.NXc7H.f11OC > div > div > div.KGiwt > div > div > div:nth-child(1) > a > span"));
                                                    break;
                                                } else {
                                                    if (activity.getWebView().getScrollY() > 500) {
                                                        activity.scrollToTop(true);
                                                    } else {
                                                        // Worked case on the home URL: with scrollY at 300
                                                        // the page is reloaded, and with scrollY at 800
                                                        // scrollToTop(true) runs instead.
                                                        activity.getWebView().loadUrl("https://www.instagram.com/");
                                                    }

                                                }
                                            }
                                            break;
                                        case 3:
                                            if (activity.getWebView() != null) {
                                                // The comparison is exact string equality. A
                                                // currentUrl with a query string, or without the
                                                // trailing slash, counts as not on explore, and the
                                                // click script is injected.
                                                if (!activity.currentUrl.equals("https://www.instagram.com/explore/")) {
                                                    activity.getWebView().loadUrl(scripts.clickElementScript("nav.NXc7H.f11OC > div > div > div.KGiwt > div > div > div:nth-child(2) > a > span"));
                                                    break;
                                                } else {
                                                    // Unlike the home case, an explore page scrolled 500
                                                    // px or less is left as it is: nothing loads and
                                                    // nothing scrolls.
                                                    if (activity.getWebView().getScrollY() > 500) {
                                                        activity.scrollToTop(true);
                                                    }
                                                }
                                            }
                                            break;
                                        case 4:
                                            if (activity.getWebView() != null) {
                                                // Same pattern as explore, keyed on the
                                                // activity-feed URL and the fourth nav child.
                                                if (!activity.currentUrl.equals("https://www.instagram.com/accounts/activity/")) {
                                                    activity.getWebView().loadUrl(scripts.clickElementScript("nav.NXc7H.f11OC > div > div > div.KGiwt > div > div > div:nth-child(4) > a > span"));
                                                    break;
                                                } else {
                                                    if (activity.getWebView().getScrollY() > 500) {
                                                        activity.scrollToTop(true);
                                                    }
                                                }
                                            }
                                            break;
                                        case 5:
                                            if (activity.getWebView() != null) {
                                                if (!activity.currentUrl.equals("https://www.instagram.com/" + preferenceStore.getString2("Username") + "/")) {
                                                    activity.getWebView().loadUrl(scripts.clickElementScript("nav.NXc7H.f11OC > div > div > div.KGiwt > div > div > div:nth-child(5) > a > span"));
                                                    break;
                                                } else {
                                                    if (activity.getWebView().getScrollY() > 500) {
                                                        activity.scrollToTop(true);
                                                    }
                                                }
                                            }
                                            break;
                                        case 6:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    // Goes through activity.loadUrl instead of the
                                                    // WebView directly, and without the null check that
                                                    // cases 2 to 5 use.
                                                    activity.loadUrl("https://www.instagram.com/direct/inbox/");
                                                }
                                            }, 600);
                                            break;
                                        // Cases 7 to 12 differ only in the explore or tag URL
                                        // handed to InstagramUrlHandler under the InstaOpener
                                        // extra key. All of them are delayed 600 ms.
                                        case 7:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    activityLauncher.startActivityWithExtra(InstagramUrlHandler.class, "InstaOpener", "https://www.instagram.com/explore/people/suggested/", R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;

                                        case 8:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    activityLauncher.startActivityWithExtra(InstagramUrlHandler.class, "InstaOpener", "https://www.instagram.com/explore/tags/videos/", R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;
                                        case 9:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    activityLauncher.startActivityWithExtra(InstagramUrlHandler.class, "InstaOpener", "https://www.instagram.com/explore/tags/photography/", R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;

                                        case 10:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    activityLauncher.startActivityWithExtra(InstagramUrlHandler.class, "InstaOpener", "https://www.instagram.com/explore/tags/trending/", R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;

                                        case 11:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    activityLauncher.startActivityWithExtra(InstagramUrlHandler.class, "InstaOpener", "https://www.instagram.com/explore/tags/popular/", R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;

                                        case 12:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    activityLauncher.startActivityWithExtra(InstagramUrlHandler.class, "InstaOpener", "https://www.instagram.com/explore/tags/random/", R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;

                                        // Cases 14 to 18 each pass string resources to one
                                        // AppHelper method after the delay. Only the YouTube call
                                        // takes an extra true argument.
                                        case 14:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    helper.openFacebookPage(activity.getString(R.string.facebook_page_url), activity.getString(R.string.facebook_page_id));
                                                }
                                            }, 600);
                                            break;
                                        case 15:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    helper.openInstagramProfile(activity.getString(R.string.profile_link_id));
                                                }
                                            }, 600);
                                            break;
                                        case 16:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    helper.openYoutubeChannel(activity.getString(R.string.profile_link), true);
                                                }
                                            }, 600);
                                            break;
                                        case 17:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    helper.openTwitter(activity.getString(R.string.twitter_url));
                                                }
                                            }, 600);
                                            break;
                                        case 18:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    helper.openTelegram(activity.getString(R.string.telegram_url));
                                                }
                                            }, 600);
                                            break;
                                        case 19:
                                            // Runs immediately, with the developer mail resource
                                            // and the send_email string as its two arguments.
                                            helper.sendEmail(activity.getString(R.string.mail_dev), activity.getString(R.string.send_email));
                                            break;
                                        case 20:
                                            // Runs immediately with the app_url string as the
                                            // shared text.
                                            helper.shareText(activity.getString(R.string.app_url));
                                            break;
                                        case 21:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    // Feedback and bug report use the same dialog setup;
                                                    // only the tag passed to setType() differs ("FeedBack" or
                                                    // "BugReport").
                                                    AlertDialogHelper.AlertDialogBuilder _alert = new AlertDialogHelper.AlertDialogBuilder(activity);
                                                    _alert.setContactInfo(activity.getString(R.string.mail_dev));
                                                    _alert.useDefaults();
                                                    _alert.setType("FeedBack");
                                                    // A new builder is created on every tap, so no
                                                    // dialog state carries over from one tap to the
                                                    // next.
                                                    _alert.build().show(activity);
                                                }
                                            }, 600);
                                            break;
                                        case 22:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    AlertDialogHelper.AlertDialogBuilder _alert = new AlertDialogHelper.AlertDialogBuilder(activity);
                                                    _alert.setContactInfo(activity.getString(R.string.mail_dev));
                                                    _alert.useDefaults();
                                                    _alert.setType("BugReport");
                                                    _alert.build().show(activity);
                                                }
                                            }, 600);
                                            break;
                                        case 23:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    // Settings and About pass null for both the extra
                                                    // key and value, where the other activity launches
                                                    // pass empty strings.
                                                    activityLauncher.startActivityWithExtra(BaseSettings.class, null, null, R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;
                                        case 24:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    activityLauncher.startActivityWithExtra(About.class, null, null, R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;
                                        case 9999:
                                            uiHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    activityLauncher.startActivityWithExtra(SubscriptionActivity.class, "", "", R.anim.slide_in_right, R.anim.slide_out_anim);
                                                }
                                            }, 600);
                                            break;
                                    }
                                }
                            });

                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    })
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe(new io.reactivex.observers.DisposableObserver<Object>() {
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onNext(Object value) {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                }
                // Returned for every click, whether or not the item was null.
                return false;
            }
        });

        drawerBuilder.o(true);
        drawerBuilder.p(true);
        // Hands over the saved-state bundle, which is null on a fresh start; setupDrawer uses that
        // same null test.
        drawerBuilder.y(bundle);
        drawerBuilder.z(false);
        drawerBuilder.t(Gravity.START);
        // Assigned last, so drawerHost stays null while the builder is being configured. The
        // listeners above dereference it only inside their callbacks.
        drawerHost = drawerBuilder.c();
    }

    /**
     * Needs drawerHost from buildDrawer. bindHeaderViews must run before setupHeader, because
     * setupHeader passes headerLayout to SplashScreenController.
     */
    public final void applyDrawerStyle() {
        // An empty ds_user_id hides the drawer toggle and locks the drawer closed. Otherwise the
        // toggle is tinted with textColor and synced.
        if (preferenceStore.getString2("ds_user_id").equals("")) {
            drawerHost.b().setDrawerIndicatorEnabled(false);
            drawerHost.d().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerHost.b().setDrawerIndicatorEnabled(true);
            // Uses the static SimpleUiActivity.textColor, not the textColor field computed in
            // setupDrawer, so the toggle color can differ from the item text.
            drawerHost.b().getDrawerArrowDrawable().setColor(Color.parseColor(SimpleUiActivity.textColor));
            drawerHost.b().syncState();
        }

        // Header card styling
        drawerHeader = drawerHost.f();
        // The header card and its layoutHeader child both take mainColor in every theme mode.
        drawerHeader.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));

        bindHeaderViews();
        setupHeader();
    }

    /**
     * Grabs drawer header view references and applies theme colors + local header text.
     */
    public final void bindHeaderViews() {
        // None of the four lookups is null-checked. If the header view lacks any of these ids, the
        // matching field is null and the setter below throws a NullPointerException.
        headerLayout = drawerHeader.findViewById(R.id.layoutHeader);
        statusIcon = drawerHeader.findViewById(R.id.status_icon);
        subtitleText = drawerHeader.findViewById(R.id.link_subhead);
        headerText = drawerHeader.findViewById(R.id.link_header);

        headerLayout.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        // The header icon and texts use the static textColor in every mode, unlike the menu items,
        // which use the field chosen by setupDrawer.
        statusIcon.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
        subtitleText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        headerText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));

        // Joins the two resource strings with a single space, so Title and Suffix give "Title
        // Suffix".
        headerText.setText(activity.getString(R.string.drawer_header_title) + " " + activity.getString(R.string.drawer_header_suffix));
        statusIcon.setImageResource(R.drawable.ic_done_white);
    }

    /**
     * Parses textColor twice, highlightColor twice and rippleColor once on every call, so it
     * depends on setupDrawer having set all three. The identifier argument is the number the click
     * switch cases on. It differs from createPlainMenuItem only in passing true to Q.
     */
    public final h_2 createMenuItem(String text, int iconRes, int identifier) {
        return new h_2()
                .O(iconRes)
                .S(text)
                .Q(true)
                .P(Color.parseColor(textColor))
                .W(Color.parseColor(textColor))
                .U(Color.parseColor(highlightColor))
                .V(Color.parseColor(highlightColor))
                .v(true)
                .T(Color.parseColor(rippleColor))
                .h(identifier);
    }

    /**
     * Identical to createMenuItem except that Q receives false. Of the items built in buildDrawer,
     * only the privacy policy item (9005) uses it.
     */
    public final h_2 createPlainMenuItem(String text, int iconRes, int identifier) {
        return new h_2()
                .O(iconRes)
                .S(text)
                .Q(false)
                .P(Color.parseColor(textColor))
                .W(Color.parseColor(textColor))
                .U(Color.parseColor(highlightColor))
                .V(Color.parseColor(highlightColor))
                .v(true)
                .T(Color.parseColor(rippleColor))
                .h(identifier);
    }

    /**
     * Returns null until setupDrawer has run buildDrawer.
     */
    public b getDrawerHost() {
        return drawerHost;
    }

    /**
     * Looks up the remaining header views, colors the banner, creates the SplashScreenController
     * that the drawer-open callback starts, and wires the avatar and rate-image clicks.
     */
    public final void setupHeader() {
        headerFrame = drawerHeader.findViewById(R.id.layoutSubMain);
        avatarImage = drawerHeader.findViewById(R.id.pic_item_dr);
        rateImage = drawerHeader.findViewById(R.id.Rate_us_Image);
        bannerView = drawerHeader.findViewById(R.id.header_banner_image);
        bannerText = drawerHeader.findViewById(R.id.alertTitle);

        // In full-coloring mode, the banner takes the mainColor background and textColor text. Otherwise only
        // the text color changes, to textColor.
        if (preferenceStore.getString2("FullColoringKey").equals("true")) {
            bannerView.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
            bannerText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
        } else {
            // Outside full-coloring mode the banner keeps its layout background, and its text
            // takes the textColor field rather than the static one.
            bannerText.setTextColor(Color.parseColor(textColor));
        }

        // Until this line profileHeader is null, so opening the drawer earlier skips the
        // first-launch call.
        profileHeader = new SplashScreenController(activity, headerLayout, headerFrame);

        // Opens the stored Username's profile URL at once, without the ad call or the 600 ms delay
        // that menu items go through.
        avatarImage.setOnClickListener(v -> activityLauncher.startActivityWithExtra(InstagramUrlHandler.class, "InstaOpener", "https://www.instagram.com/" + preferenceStore.getString2("Username") + "/", R.anim.slide_in_right, R.anim.slide_out_anim));
        rateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // drawerHost.a() runs first. The MiniDialog launch is then posted 300 ms later,
                // half the menu delay, with the same isStarted check as item 9002.
                drawerHost.a();
                uiHandler.postDelayed(() -> {
                    if (!MiniDialog.isStarted) {
                        activityLauncher.startActivityWithExtra(MiniDialog.class, "RateView", activity.getString(R.string.activtyname_Mini_Dialog_Share_Raiting_Updates), R.anim.slide_in_bottom, R.anim.slide_none_anim);
                    }
                }, 300);
            }
        });
    }
}
