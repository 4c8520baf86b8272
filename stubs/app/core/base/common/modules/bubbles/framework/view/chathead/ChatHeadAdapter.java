// Stand-in for the chat-head library's adapter: supplies each head's icon and the content view shown while it is expanded.
package app.core.base.common.modules.bubbles.framework.view.chathead;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead.LibraryFramework.ui.ChatHead;

import java.io.Serializable;

public interface ChatHeadAdapter<T> {

    /** Returns the content of the head, added to container. */
    View createView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup container);

    /** The content leaves the screen but may be shown again. */
    void detachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup container);

    /** The head is gone: its content is dropped. */
    void destroyView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup container);

    Drawable getDrawable(T key);
}
