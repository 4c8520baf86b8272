/*
 * Robolectric tests of premium handling and interstitial pacing. Billing callbacks run against a
 * PremiumBillingManager that has either a paid or a standard billing processor, and they must set
 * the stored premium flag to true or false. AdManager must request an interstitial only on the
 * seventh counted call and not while the user is premium.
 */
package app.ads;

import static org.junit.Assert.*;
import android.app.Activity;
import android.app.Dialog;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import app.helpers.PreferenceStore;
import core.billing.iab.client.processor.BillingManager;
import core.billing.iab.client.processor.PaidBillingManager;

@RunWith(RobolectricTestRunner.class)
public class PremiumAndAdsTest {
    private Activity activity;
    private PreferenceStore prefs;
    private String premiumKey;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new PreferenceStore(activity);
        premiumKey = activity.getString(2131886160);
        // The static premium flag is reset before each test so one test's grant cannot carry into
        // the next.
        SimpleUiActivity.isPremium = false;
    }

    private BillingEventListener listenerWith(boolean paid) {
        PremiumBillingManager manager = new PremiumBillingManager(activity);
        BillingEventListener listener = new BillingEventListener(manager);
        // true gives a processor from PaidBillingManager, false one from BillingManager.create
        // with an empty key; the manager is handed to the listener before its processor is set.
        manager.billingProcessor = paid ? new PaidBillingManager(listener) : BillingManager.create(activity, "", listener);
        return listener;
    }

    @Test
    public void storedPremiumWithoutSubscriptionIsRevokedWithADialog() {
        prefs.putString(premiumKey, "true");
        prefs.putString("FirstSetupClass", "false");

        listenerWith(false).onBillingInitialized();
        Loopback.idle(1200);

        assertEquals("false", prefs.getString2(premiumKey));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
    }

    @Test
    public void alreadyOwnedErrorGrantsOnlyWithAnOwnedSubscription() {
        prefs.putString(premiumKey, "false");

        // Error code 7 with no details leaves the flag false under the standard processor and sets
        // it true under the paid one.
        listenerWith(false).onBillingError(7, null);
        assertEquals("false", prefs.getString2(premiumKey));

        listenerWith(true).onBillingError(7, null);
        assertEquals("true", prefs.getString2(premiumKey));
    }

    /** Counts the interstitial requests of the default slot: the stand-in answers each with no fill. */
    private static int[] countRequests(AdManager ads) {
        // A one-element array lets the anonymous listener change a count that the test reads.
        int[] count = {0};
        ads.mFullScreenAdDefault.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                count[0]++;
            }
        });
        return count;
    }

    @Test
    public void interstitialOnEverySeventhCallAndNeverForPremium() {
        prefs.putLongValue("RateAppUsage", 7);
        prefs.putIntValue("OnRefreshCountAd", 1);
        AdManager ads = new AdManager(activity);
        int[] requests = countRequests(ads);

        for (int call = 1; call <= 7; call++) {
            ads.callAdMobAtSpecificNumber(0);
            Loopback.idle(10);
            // Calls 1 to 6 must make no request, and call 7 must make exactly one.
            assertEquals("after call " + call, call == 7 ? 1 : 0, requests[0]);
        }

        // Neither the premium request nor the later non-premium one with RateAppUsage at 6 may add
        // a request, so the count stays at 1.
        SimpleUiActivity.isPremium = true;
        ads.requestFullScreenAd(0);
        prefs.putLongValue("RateAppUsage", 6);
        SimpleUiActivity.isPremium = false;
        ads.requestFullScreenAd(0);
        Loopback.idle(10);
        assertEquals(1, requests[0]);
    }
}
