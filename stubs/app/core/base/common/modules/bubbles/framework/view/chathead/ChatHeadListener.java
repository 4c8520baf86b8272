// Stand-in for the chat-head library's listener of head and state changes.
package app.core.base.common.modules.bubbles.framework.view.chathead;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead.LibraryFramework.ui.ChatHead;

public interface ChatHeadListener {

    void onHeadAdded(ChatHead head);

    void onHeadRemoved(Object key, boolean removedByUser);

    void onStateChanged(ChatHeadState prevState, ChatHeadState newState);

    void onHeadMoved(Object key);

    void onHeadDetached(ChatHead head);
}
