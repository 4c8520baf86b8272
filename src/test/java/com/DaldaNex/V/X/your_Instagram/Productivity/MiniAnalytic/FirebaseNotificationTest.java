/*
 * Checks that a data push handled by FirebaseNotification posts a notification whose tap opens
 * SimpleUiActivity with the push's own link. The receive helper builds a message from key/value
 * pairs, hands it to the service and reads back notification id 1 from the shadow
 * NotificationManager, which the test then inspects.
 */
package com.DaldaNex.V.X.your_Instagram.Productivity.MiniAnalytic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseNotificationTest {
    private final FirebaseNotification service = Robolectric.setupService(FirebaseNotification.class);

    /**
     * Arguments alternate key and value, so "title", "New look" becomes one map entry; an odd
     * count runs past the array end at keysAndValues[i + 1].
     */
    private Notification receive(String... keysAndValues) throws InterruptedException {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data, null));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls, with a bound of 100, until id 1 exists, so the read below does not see null when
        // posting happens later.
        Loopback.waitFor(() -> shadowOf(manager).getNotification(1) != null, 100);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void eachPushOpensTheMainScreenWithItsOwnLink() throws Exception {
        receive("title", "New look", "message", "Try the new theme", "link", "https://example.org/news");
        // Both pushes use id 1, so the second replaces the first; the checks show the tap intent
        // carries the second link, not the first.
        Notification n = receive("title", "Second", "message", "Another one", "link", "https://example.org/second");

        assertEquals("Second", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SimpleUiActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://example.org/second", tap.getStringExtra("FirebaseKey"));
    }
}
