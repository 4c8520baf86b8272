/*
 * Tests how two popups are timed through timestamps kept in PreferenceStore. PromoteOwnAppPopup
 * starts PromoteDialogActivity at most once every two hours and otherwise opens AutoLogin.
 * SocialBannerPopup shows nothing until RateAppUsage exceeds 6, then shows banners in turn,
 * Instagram before Facebook, at most every six hours. Once every banner is marked shown it stays
 * silent even if a mark is cleared. Each check back-dates a stored time rather than waiting.
 */
package app.promo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.AutoLoginPackage.AutoLogin;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Productivity.HomePromote.PromoteDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PromoPopupsTest {

    /**
     * One hour in milliseconds (60 × 60 × 1000), used to back-date stored timestamps.
     */
    private static final long HOUR = 3_600_000L;
    private SimpleUiActivity activity;
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        // The activity is only created, not set up; the tests need only its context and its
        // started-activity queue.
        activity = Robolectric.buildActivity(SimpleUiActivity.class).get();
        prefs = new PreferenceStore(activity);
    }

    /**
     * Returns null when nothing was started, which the tests use to assert that no popup showed.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ownAppPromoShowsAtMostEveryTwoHoursElseTheLoginOpens() {
        PromoteOwnAppPopup popup = new PromoteOwnAppPopup(activity);

        popup.showPromoIfDue();
        Intent promo = next();
        assertEquals(PromoteDialogActivity.class.getName(), promo.getComponent().getClassName());
        assertTrue(promo.hasExtra("HomeSponsoredApps"));
        // The shown time must be stored as now; one minute of slack absorbs test run time.
        assertTrue(System.currentTimeMillis() - prefs.getLongValue("PromoteOwnAppTime") < 60_000);

        popup.showPromoIfDue();
        assertEquals(AutoLogin.class.getName(), next().getComponent().getClassName());

        // Two hours plus one second in the past makes the interval just expired, so the next call
        // shows the promo again.
        prefs.putLongValue("PromoteOwnAppTime", System.currentTimeMillis() - 2 * HOUR - 1000);
        popup.showPromoIfDue();
        assertEquals(PromoteDialogActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void socialBannersShowInTurnEverySixHoursOnceUsedEnough() {
        SocialBannerPopup popup = new SocialBannerPopup(activity);
        // A usage of 6 shows nothing and 7 shows the first banner, so the count must be above 6.
        prefs.putLongValue("RateAppUsage", 6);
        popup.showSocialBanner();
        assertNull(next());

        prefs.putLongValue("RateAppUsage", 7);
        popup.showSocialBanner();
        assertEquals("SocialBannerInstagram", next().getStringExtra("SocialMediaIntent"));

        // A call right after a banner falls inside the six-hour gap and starts nothing.
        popup.showSocialBanner();
        assertNull(next());

        prefs.putLongValue("SocialBannerTime", System.currentTimeMillis() - 6 * HOUR - 1000);
        popup.showSocialBanner();
        Intent banner = next();
        assertEquals(PromoteDialogActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("SocialBannerFacebook", banner.getStringExtra("SocialMediaIntent"));
    }

    @Test
    public void bannersStopForGoodAfterTheLastOne() {
        SocialBannerPopup popup = new SocialBannerPopup(activity);
        prefs.putLongValue("RateAppUsage", 7);
        for (String banner : new String[]{"Instagram", "Facebook", "Telegram", "YouTube"}) {
            prefs.putString("SocialBanner" + banner, "true");
        }

        // With all four banners already marked, nothing starts and SocialBannerDone is stored as
        // "false"; clearing one mark and zeroing the time still shows nothing.
        popup.showSocialBanner();
        assertNull(next());
        assertEquals("false", prefs.getString2("SocialBannerDone"));

        prefs.putString("SocialBannerInstagram", "");
        prefs.putLongValue("SocialBannerTime", 0);
        popup.showSocialBanner();
        assertNull(next());
    }
}
