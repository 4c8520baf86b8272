package com.DaldaNex.V.X.your_Instagram.Productivity.Subscription;

import static org.junit.Assert.*;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.TbgSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Before
    public void setUp() throws Exception {
        TbgSupport.loopbackOnly();
        SimpleUiActivity.pirateDetected = false;
        SimpleUiActivity.isPremium = false;
    }

    @Test
    public void subscribingWithUnpaidBillingLeavesPremiumOff() {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        String key = RuntimeEnvironment.getApplication().getString(R.string.EmailContact);
        prefs.putString(key, "false");
        prefs.putIntValue("MiniRewardsLeft", 5);
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        TbgSupport.idle(1500);
        assertTrue(SubscriptionActivity.billingReady);

        screen.monthButton.performClick();
        screen.yearButton.performClick();
        TbgSupport.idle(500);

        assertEquals("false", prefs.getString2(key));
        assertEquals(5, prefs.getIntValue("MiniRewardsLeft"));
    }
}
