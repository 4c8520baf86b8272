// Stand-in for the chat-head library's head view: a round icon (ImageView) that carries its key; the manager places it and handles its touches.
package com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead.LibraryFramework.ui;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public class ChatHead<T extends Serializable> extends ImageView {

    private final T key;
    private final boolean sticky;

    public ChatHead(Context context, T key, boolean sticky) {
        super(context);
        this.key = key;
        this.sticky = sticky;
    }

    public T getKey() {
        return key;
    }

    public boolean isSticky() {
        return sticky;
    }
}
