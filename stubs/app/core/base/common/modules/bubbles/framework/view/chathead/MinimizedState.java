// Stand-in for the chat-head library's minimized state: the heads stacked in a small draggable overlay, no content; a tap expands.
package app.core.base.common.modules.bubbles.framework.view.chathead;

import android.os.Bundle;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead.LibraryFramework.ui.ChatHead;

import app.core.base.common.modules.bubbles.framework.view.chathead.manager.ChatHeadManager;

public class MinimizedState extends ChatHeadState {

    @Override
    public void onActivate(ChatHeadManager<?> manager, Bundle extras) {
        manager.arrangeMinimized();
    }

    @Override
    public void onHeadTapped(ChatHeadManager<?> manager, ChatHead<?> head) {
        manager.setState(ExpandedState.class, null);
    }
}
