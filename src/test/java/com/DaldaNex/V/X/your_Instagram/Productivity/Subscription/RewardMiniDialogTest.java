/*
 * Opens RewardMiniDialog with a request extra and a set count in "MiniRewardsLeft", clicks its
 * primary button once and checks the count, the static isRewardUnlocked flag and whether the
 * dialog closed. Spending succeeds from a count of 1 and is refused from -1 with a toast.
 */
package com.DaldaNex.V.X.your_Instagram.Productivity.Subscription;

import static org.junit.Assert.*;
import android.content.Intent;
import android.widget.TextView;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class RewardMiniDialogTest {
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // Static, so without this reset an unlock from an earlier test would still read true.
        RewardMiniDialog.isRewardUnlocked = false;
    }

    private RewardMiniDialog spendOne(int coins) {
        prefs.putIntValue("MiniRewardsLeft", coins);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardMiniDialog.class)
                .putExtra("mMysteriousEyeButtonRequest", "x");
        RewardMiniDialog dialog = Robolectric.buildActivity(RewardMiniDialog.class, intent).setup().get();
        // Idling before and after the click lets work the dialog posts at start and in response
        // run before the asserts.
        Loopback.idle(1000);
        dialog.primaryButtonText.performClick();
        Loopback.idle(1500);
        return dialog;
    }

    @Test
    public void spendingTheLastCoinUnlocksClosesAndLeavesNone() {
        RewardMiniDialog dialog = spendOne(1);

        // From 1, one spend leaves -1, not 0; -1 is also what the refusal test starts from as
        // having no coins.
        assertEquals(-1, prefs.getIntValue("MiniRewardsLeft"));
        assertTrue(RewardMiniDialog.isRewardUnlocked);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void noCoinsIsRefusedAndStaysOpen() {
        RewardMiniDialog dialog = spendOne(-1);

        assertFalse(RewardMiniDialog.isRewardUnlocked);
        assertEquals(-1, prefs.getIntValue("MiniRewardsLeft"));
        assertFalse(dialog.isFinishing());
        // The toast text must equal the string resource whose id is given here as a number.
        assertEquals(dialog.getString(2131886349), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
