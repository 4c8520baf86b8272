/*
 * Buys the monthly plan on SubscriptionActivity through a swapped-in PaidBillingManager and checks
 * that the marker stored under the EmailContact string's key flips from "false" to "true" and that
 * 100 coins are added. The static piracy and premium flags are cleared first.
 */
package com.DaldaNex.V.X.your_Instagram.Productivity.Subscription;

import static org.junit.Assert.*;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import app.helpers.PreferenceStore;
import core.billing.iab.client.processor.PaidBillingManager;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        SimpleUiActivity.pirateDetected = false;
        SimpleUiActivity.isPremium = false;
    }

    @Test
    public void paidSubscriptionTurnsPremiumOnAndAddsItsCoins() {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // The key is the resource string's text, not a fixed literal, so the test follows whatever
        // that resource holds.
        String key = RuntimeEnvironment.getApplication().getString(R.string.EmailContact);
        prefs.putString(key, "false");
        prefs.putIntValue("MiniRewardsLeft", 5);
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        Loopback.idle(1500);
        // The billing processor must be ready before it is replaced, since the new manager is
        // built from its callback.
        assertTrue(SubscriptionActivity.billingReady);
        screen.billingProcessor = new PaidBillingManager(PaidBillingManager.callbackOf(screen.billingProcessor));

        screen.monthButton.performClick();

        assertEquals("true", prefs.getString2(key));
        // 5 at the start plus 100 from the month plan gives 105.
        assertEquals(105, prefs.getIntValue("MiniRewardsLeft"));
    }
}
