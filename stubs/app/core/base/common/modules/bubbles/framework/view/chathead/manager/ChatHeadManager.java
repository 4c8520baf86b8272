// Stand-in for the chat-head library's manager: keeps the heads in a WindowManagerContainer overlay, arranges them for the current state (minimized stack / expanded row with the adapter's content), drags the minimized window (dropped on the bottom edge = closed), and calls tap filters and listeners.
package app.core.base.common.modules.bubbles.framework.view.chathead.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniChatHead.LibraryFramework.ui.ChatHead;

import app.core.base.common.modules.bubbles.framework.view.chathead.ChatHeadAdapter;
import app.core.base.common.modules.bubbles.framework.view.chathead.ChatHeadEvents;
import app.core.base.common.modules.bubbles.framework.view.chathead.ChatHeadListener;
import app.core.base.common.modules.bubbles.framework.view.chathead.ChatHeadState;
import app.core.base.common.modules.bubbles.framework.view.chathead.MinimizedState;
import app.main.client.android.common.ui.layout.support.base.ColumnLayoutBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatHeadManager<T extends Serializable> {

    private final Context context;
    private final WindowManagerContainer container;
    private final List<ChatHead<T>> heads = new ArrayList<>();
    private final List<ChatHeadEvents.OnTapListener<T>> filters = new ArrayList<>();
    private final List<ChatHeadListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ColumnLayoutBase layout;
    private ChatHeadAdapter<T> adapter;
    private ChatHeadState currentState = new MinimizedState();
    private ChatHead<T> activeHead;
    private boolean contentShown;

    public ChatHeadManager(Context context, WindowManagerContainer container) {
        this.context = context;
        this.container = container;
        this.layout = new ColumnLayoutBase(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayout(ColumnLayoutBase layout) {
        this.layout = layout;
        arrange();
    }

    public void setAdapter(ChatHeadAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void addFilter(ChatHeadEvents.OnTapListener<T> filter) {
        filters.add(filter);
    }

    public void addListener(ChatHeadListener listener) {
        listeners.add(listener);
    }

    public boolean hasHead(T key) {
        return getHead(key) != null;
    }

    public ChatHead<T> getHead(T key) {
        for (ChatHead<T> head : heads) {
            if (head.getKey().equals(key)) {
                return head;
            }
        }
        return null;
    }

    public List<ChatHead<T>> getHeads() {
        return heads;
    }

    public ChatHeadState getCurrentState() {
        return currentState;
    }

    public ChatHead<T> getActiveHead() {
        return activeHead;
    }

    /** Adds a head for key (or returns the one there); its icon comes from the adapter once it is in the list. */
    public ChatHead<T> addHead(T key, boolean isSticky, boolean animated) {
        ChatHead<T> head = getHead(key);
        if (head != null) {
            return head;
        }
        final ChatHead<T> newHead = new ChatHead<>(context, key);
        heads.add(newHead);
        int size = layout.getItemWidth();
        newHead.setScaleType(ImageView.ScaleType.FIT_XY);
        newHead.setOnClickListener(v -> tap(newHead));
        newHead.setOnTouchListener(new HeadTouch(newHead));
        container.getView().addView(newHead, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
        if (adapter != null) {
            newHead.setImageDrawable(adapter.getDrawable(key));
        }
        container.attach();
        arrange();
        if (animated) {
            newHead.setScaleX(0f);
            newHead.setScaleY(0f);
            newHead.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
        for (ChatHeadListener listener : new ArrayList<>(listeners)) {
            listener.onHeadAdded(newHead);
        }
        return newHead;
    }

    /** Makes the head and the overlay visible. */
    public void showHead(ChatHead<T> head) {
        if (head == null) {
            return;
        }
        container.attach();
        container.getView().setVisibility(View.VISIBLE);
        head.setVisibility(View.VISIBLE);
        head.bringToFront();
        arrange();
    }

    public void setState(Class<? extends ChatHeadState> stateClass, Bundle extras) {
        ChatHeadState next;
        try {
            next = stateClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create state " + stateClass, e);
        }
        ChatHeadState previous = currentState;
        previous.onDeactivate(this);
        currentState = next;
        next.onActivate(this, extras);
        if (previous.getClass() != stateClass) {
            for (ChatHeadListener listener : new ArrayList<>(listeners)) {
                listener.onStateChanged(previous, next);
            }
        }
    }

    /** Removes every head: its content is destroyed through the adapter and listeners hear of each removal. */
    public void clearAll(boolean animated) {
        for (ChatHead<T> head : new ArrayList<>(heads)) {
            removeHead(head, false);
        }
    }

    private void removeHead(ChatHead<T> head, boolean byUser) {
        heads.remove(head);
        if (head == activeHead) {
            activeHead = null;
            contentShown = false;
        }
        if (adapter != null) {
            adapter.destroyView(head.getKey(), head, container.getView());
        }
        container.getView().removeView(head);
        for (ChatHeadListener listener : new ArrayList<>(listeners)) {
            listener.onHeadRemoved(head.getKey(), byUser);
        }
    }

    /** Minimized: a small window at the last dragged position, the heads stacked, no content. */
    public void arrangeMinimized() {
        hideContent();
        container.setExpanded(false);
        for (ChatHead<T> head : heads) {
            place(head, 0, 0);
            head.setVisibility(View.VISIBLE);
        }
    }

    /** Expanded: full-screen window, the heads in a row at the top right, the active head's content below. */
    public void arrangeExpanded() {
        container.setExpanded(true);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int size = layout.getItemWidth();
        int spacing = layout.getItemSpacing(width, height);
        int columns = Math.max(1, layout.computeColumnCount(width, height));
        for (int i = 0; i < heads.size(); i++) {
            ChatHead<T> head = heads.get(i);
            place(head, Math.max(layout.getPaddingStart(), width - layout.getPaddingEnd() - size - i * (size + spacing)), layout.getPaddingTop());
            head.setVisibility(i < columns ? View.VISIBLE : View.GONE);
        }
        if (!heads.isEmpty()) {
            showContent(activeHead != null && heads.contains(activeHead) ? activeHead : heads.get(0));
        }
    }

    /** Shows head's content (from the adapter) below the row; the content shown before is detached. */
    public void showContent(ChatHead<?> head) {
        ChatHead<T> target = null;
        for (ChatHead<T> candidate : heads) {
            if (candidate == head) {
                target = candidate;
            }
        }
        if (target == null || adapter == null || (target == activeHead && contentShown)) {
            return;
        }
        hideContent();
        activeHead = target;
        contentShown = true;
        View content = adapter.createView(target.getKey(), target, container.getView());
        if (content != null && content.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
            params.topMargin = layout.getPaddingTop() + layout.getItemWidth()
                    + layout.getItemSpacing(metrics.widthPixels, metrics.heightPixels);
            content.setLayoutParams(params);
        }
    }

    /** Detaches the content shown, if any, through the adapter. */
    public void hideContent() {
        if (activeHead != null && contentShown && adapter != null) {
            contentShown = false;
            adapter.detachView(activeHead.getKey(), activeHead, container.getView());
            for (ChatHeadListener listener : new ArrayList<>(listeners)) {
                listener.onHeadDetached(activeHead);
            }
        }
    }

    private void arrange() {
        if (!heads.isEmpty()) {
            currentState.onActivate(this, null);
        }
    }

    private void place(ChatHead<T> head, int x, int y) {
        ViewGroup.LayoutParams params = head.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).leftMargin = x;
            ((FrameLayout.LayoutParams) params).topMargin = y;
            head.setLayoutParams(params);
        }
    }

    /** A tap goes to the filters first; when none handles it, the current state does. */
    private void tap(ChatHead<T> head) {
        for (ChatHeadEvents.OnTapListener<T> filter : new ArrayList<>(filters)) {
            if (filter.onTap(head.getKey(), head)) {
                return;
            }
        }
        currentState.onHeadTapped(this, head);
    }

    /** Drags the minimized window; a touch that does not move is a click. */
    private final class HeadTouch implements View.OnTouchListener {
        private final ChatHead<T> head;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        HeadTouch(ChatHead<T> head) {
            this.head = head;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = container.getMinimizedX();
                    startY = container.getMinimizedY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging && currentState instanceof MinimizedState) {
                        container.moveTo(startX + (int) dx, startY + (int) dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        view.performClick();
                    } else if (currentState instanceof MinimizedState) {
                        // Dropped on the bottom edge of the screen: the user closes the head.
                        int bottom = context.getResources().getDisplayMetrics().heightPixels;
                        if (container.getMinimizedY() + 2 * layout.getItemWidth() > bottom) {
                            removeHead(head, true);
                        } else {
                            for (ChatHeadListener listener : new ArrayList<>(listeners)) {
                                listener.onHeadMoved(head.getKey());
                            }
                        }
                    }
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    return true;
                default:
                    return false;
            }
        }
    }
}
