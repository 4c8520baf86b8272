// Stand-in for the chat-head library's event types (tap filter).
package app.core.base.common.modules.bubbles.framework.view.chathead;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead.LibraryFramework.ui.ChatHead;

import java.io.Serializable;

public interface ChatHeadEvents {

    interface OnTapListener<T> {
        /** Returns true when it handled the tap, so the manager's own tap handling is skipped. */
        boolean onTap(T key, ChatHead<? extends Serializable> chatHead);
    }
}
