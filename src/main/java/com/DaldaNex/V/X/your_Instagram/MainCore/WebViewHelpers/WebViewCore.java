package com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The app's WebView: reports its scroll position to one callback and, with manual mode turned
 * off, keeps its gestures to itself so that parents such as pull-to-refresh do not take them.
 */
public class WebViewCore extends WebView {

    /** Called on every scroll change with the new and the old scroll position. */
    public interface OnScrollChangedCallback {
        void onScroll(WebView view, int left, int top, int oldLeft, int oldTop);
    }

    private OnScrollChangedCallback onScrollChangedCallback;
    private boolean disableManual;

    public WebViewCore(Context context) {
        super(context);
    }

    public WebViewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.onScrollChangedCallback = callback;
    }

    /** true: the page handles its own gestures and no parent may intercept them. */
    public void setDisableManual(boolean disableManual) {
        this.disableManual = disableManual;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(this, left, top, oldLeft, oldTop);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disableManual && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
