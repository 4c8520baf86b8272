// Stand-in for the chat-head library's expanded state: the heads in a row at the top of a full-screen overlay, the active head's content below; tapping the active head minimizes.
package app.core.base.common.modules.bubbles.framework.view.chathead;

import android.os.Bundle;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead.LibraryFramework.ui.ChatHead;

import app.core.base.common.modules.bubbles.framework.view.chathead.manager.ChatHeadManager;

public class ExpandedState extends ChatHeadState {

    @Override
    public void onActivate(ChatHeadManager<?> manager, Bundle extras) {
        manager.arrangeExpanded();
    }

    @Override
    public void onDeactivate(ChatHeadManager<?> manager) {
        manager.hideContent();
    }

    @Override
    public void onHeadTapped(ChatHeadManager<?> manager, ChatHead<?> head) {
        if (manager.getActiveHead() == head) {
            manager.setState(MinimizedState.class, null);
        } else {
            manager.showContent(head);
        }
    }
}
