/*
 * Drives MenuSubscriptionActivity's coin cards against the "MiniRewardsLeft" count in
 * PreferenceStore, which each test starts at 10. Where money is involved a PaidBillingManager is
 * swapped in so a card click completes a purchase in place, and the licence test shows a refused
 * check stops that purchase.
 */
package com.DaldaNex.V.X.your_Instagram.Productivity.Subscription;

import static org.junit.Assert.*;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import app.ads.PremiumBillingManager;
import app.helpers.PreferenceStore;
import core.billing.iab.client.processor.PaidBillingManager;

@RunWith(RobolectricTestRunner.class)
public class MenuSubscriptionActivityTest {
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putIntValue("MiniRewardsLeft", 10);
        // Both flags are static, so they carry over from earlier tests unless reset here.
        SimpleUiActivity.pirateDetected = false;
        MenuSubscriptionActivity.billingReady = false;
    }

    private MenuSubscriptionActivity open() {
        MenuSubscriptionActivity menu = Robolectric.buildActivity(MenuSubscriptionActivity.class).setup().get();
        Loopback.idle(500);
        return menu;
    }

    /**
     * Builds the manager from the callback of the screen's current processor and installs it, so
     * pack clicks reach it; it is returned so a test can read its purchases count.
     */
    private static PaidBillingManager paid(MenuSubscriptionActivity menu) {
        PaidBillingManager paid = new PaidBillingManager(PaidBillingManager.callbackOf(menu.billingProcessor));
        menu.billingProcessor = paid;
        return paid;
    }

    @Test
    public void dailyFreeCoinsOncePerDay() {
        MenuSubscriptionActivity menu = open();

        menu.dailyFreeCard.performClick();
        // A claim adds 3: 10 becomes 13, and a second click the same day leaves it at 13.
        assertEquals(13, prefs.getIntValue("MiniRewardsLeft"));
        menu.dailyFreeCard.performClick();
        assertEquals(13, prefs.getIntValue("MiniRewardsLeft"));

        // Backdating the last-claim time by 25 hours makes the next click count as a new day: 13
        // becomes 16.
        prefs.putLongValue("mDailyFreeSharedPref", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        menu.dailyFreeCard.performClick();
        assertEquals(16, prefs.getIntValue("MiniRewardsLeft"));
    }

    @Test
    public void paidCoinPackAddsItsCoins() {
        MenuSubscriptionActivity menu = open();
        paid(menu);

        menu.card150.performClick();

        // The 150 pack on top of the starting 10 gives 160.
        assertEquals(160, prefs.getIntValue("MiniRewardsLeft"));
    }

    @Test
    public void refusedLicenceBlocksBuying() {
        MenuSubscriptionActivity menu = open();
        new PremiumBillingManager(menu).checkLicense();
        assertTrue(SimpleUiActivity.pirateDetected);
        PaidBillingManager paid = paid(menu);

        menu.card30.performClick();

        assertEquals(0, paid.purchases);
        assertEquals(10, prefs.getIntValue("MiniRewardsLeft"));
    }
}
