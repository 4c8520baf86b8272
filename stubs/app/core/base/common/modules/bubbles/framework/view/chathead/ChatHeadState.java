// Stand-in for the chat-head library's arrangement state: places the heads when it becomes current and handles a tap.
package app.core.base.common.modules.bubbles.framework.view.chathead;

import android.os.Bundle;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead.LibraryFramework.ui.ChatHead;

import app.core.base.common.modules.bubbles.framework.view.chathead.manager.ChatHeadManager;

public abstract class ChatHeadState {

    public abstract void onActivate(ChatHeadManager<?> manager, Bundle extras);

    public void onDeactivate(ChatHeadManager<?> manager) {
    }

    public abstract void onHeadTapped(ChatHeadManager<?> manager, ChatHead<?> head);
}
