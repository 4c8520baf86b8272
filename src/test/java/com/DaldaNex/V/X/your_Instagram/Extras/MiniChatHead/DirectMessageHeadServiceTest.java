/*
 * Checks how the chat-head service answers its bubble broadcast. After starting it holds one head
 * named `MainHead` in the minimized state, and the broadcast expands it. Once every head is
 * cleared, the same broadcast adds the head back instead.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead;

import static org.junit.Assert.*;
import android.content.Intent;
import app.core.base.common.modules.bubbles.framework.view.chathead.ExpandedState;
import app.core.base.common.modules.bubbles.framework.view.chathead.MinimizedState;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectMessageHeadServiceTest {

    @Test
    public void bubbleBroadcastAddsTheHeadOrTogglesIt() throws Exception {
        Loopback.connect(true);
        // `startCommand(0, 1)` runs `onStartCommand` with no flags and start id 1, after which the
        // main head must exist.
        DirectMessageHeadService service = Robolectric.buildService(DirectMessageHeadService.class, new Intent()).create().startCommand(0, 1).get();
        assertTrue(service.chatHeadManager.hasHead("MainHead")
                && service.chatHeadManager.getCurrentState() instanceof MinimizedState);

        service.sendBroadcast(new Intent("MiniSocialBubbleNotification"));
        // The state change is handled on the main looper, so looper time is advanced before
        // checking.
        Loopback.idle(600);
        assertTrue(service.chatHeadManager.getCurrentState() instanceof ExpandedState);

        // With no head left, the next broadcast has nothing to toggle and must add `MainHead`
        // again.
        service.chatHeadManager.clearAll(false);
        assertFalse(service.chatHeadManager.hasHead("MainHead"));
        service.sendBroadcast(new Intent("MiniSocialBubbleNotification"));
        Loopback.idle(100);
        assertTrue(service.chatHeadManager.hasHead("MainHead"));
    }
}
