// Stand-in for the chat-head library's overlay container: one FrameLayout added to the WindowManager as an application overlay, small and unfocused when minimized, full screen when expanded.
package app.core.base.common.modules.bubbles.framework.view.chathead.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class WindowManagerContainer {

    private final WindowManager windowManager;
    private final FrameLayout frame;
    private final WindowManager.LayoutParams params;
    private boolean attached;
    private int minimizedX;
    private int minimizedY;

    @SuppressWarnings("deprecation")
    public WindowManagerContainer(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        frame = new FrameLayout(context);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        minimizedY = context.getResources().getDisplayMetrics().heightPixels / 4;
    }

    public FrameLayout getView() {
        return frame;
    }

    /** Adds the overlay to the window manager the first time a head needs it. */
    public void attach() {
        if (!attached) {
            windowManager.addView(frame, params);
            attached = true;
        }
    }

    /** Full screen and focusable (the content can take typing), or a small unfocused window at the last dragged position. */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            frame.setBackgroundColor(0x99000000);
        } else {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.x = minimizedX;
            params.y = minimizedY;
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            frame.setBackgroundColor(0);
        }
        update();
    }

    public int getMinimizedX() {
        return minimizedX;
    }

    public int getMinimizedY() {
        return minimizedY;
    }

    /** Moves the minimized window (a drag). */
    public void moveTo(int x, int y) {
        minimizedX = Math.max(0, x);
        minimizedY = Math.max(0, y);
        params.x = minimizedX;
        params.y = minimizedY;
        update();
    }

    /** Drops every view the container holds. */
    public void release() {
        frame.removeAllViews();
    }

    /** Takes the overlay off the screen. */
    public void detach(Context context) {
        if (attached) {
            windowManager.removeViewImmediate(frame);
            attached = false;
        }
    }

    private void update() {
        if (attached) {
            windowManager.updateViewLayout(frame, params);
        }
    }
}
