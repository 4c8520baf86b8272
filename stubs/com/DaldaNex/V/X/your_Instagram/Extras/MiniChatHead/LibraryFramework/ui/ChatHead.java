// Stand-in for the chat-head library's head view: a round icon (ImageView) that carries its key; the manager places it and handles its touches.
package com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead.LibraryFramework.ui;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public class ChatHead<T extends Serializable> extends ImageView {

    private final T key;

    public ChatHead(Context context, T key) {
        super(context);
        this.key = key;
    }

    public T getKey() {
        return key;
    }
}
