/*
 * Hides and shows a floating action button from the layout of anchorView. A global layout listener
 * compares the visible window frame with the root view's height to detect the soft keyboard. Each
 * decision is posted 200 ms later on the shared handler, and fabVisible records the last state, so
 * the show branch acts only after a hide. The button is shown again only on post or stories pages.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabVisibilityController {
    public final FloatingActionButton fab;
    public final View anchorView;
    public final Handler handler = new Handler();
    public Boolean fabVisible = true;

    public FabVisibilityController(Context context, View anchorView, FloatingActionButton fab) {
        this.anchorView = anchorView;
        this.fab = fab;
    }

    public void attachKeyboardListener(WebViewCore webView, boolean showOnBusinessModel) {
        if (anchorView != null) {
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect displayFrame = new Rect();
                anchorView.getWindowVisibleDisplayFrame(displayFrame);
                int screenHeight = anchorView.getRootView().getHeight();
                // heightDiff is the root height minus the visible bottom. For example, a root of
                // 2000 px with a visible bottom at 1500 gives 500, which is above the 300 px
                // threshold, so the keyboard counts as open.
                double heightDiff = screenHeight - displayFrame.bottom;

                // A visible area shrunk by more than 15% means the soft keyboard is open
                if (heightDiff > screenHeight * 0.15) {
                    handler.postDelayed(() -> {
                        if (fabVisible) {
                            if (fab.isShown()) {
                                fab.hide();
                            }
                            fabVisible = false;
                        }
                    }, 200);
                } else if (webView.getUrl() == null || webView.getUrl().endsWith("/comments/")) {
                    // With the keyboard closed, a null URL or one ending in /comments/ keeps the
                    // button hidden.
                    if (fab != null) {
                        handler.postDelayed(() -> {
                            if (fab.isShown()) {
                                fab.hide();
                            }
                            fabVisible = false;
                        }, 200);
                    }
                } else {
                    handler.postDelayed(() -> {
                        // This acts only after a hide, when fabVisible is false and the button is
                        // not shown; fabVisible is then set back to true whatever the URL.
                        if (!fabVisible && !fab.isShown()) {
                            if (showOnBusinessModel) {
                                // The button reappears on post (/p/) and stories URLs and is
                                // hidden on any other page.
                                if (webView.getUrl() != null &&
                                        (!webView.getUrl().startsWith("https://api.instagram.com") && webView.getUrl().startsWith("https://www.instagram.com/p/") ||
                                                webView.getUrl().startsWith("https://www.instagram.com/stories/"))) {
                                    fab.show();
                                } else if (fab.isShown()) {
                                    fab.hide();
                                }
                            } else if (webView.getUrl() != null &&
                                    (!webView.getUrl().startsWith("https://api.instagram.com") && webView.getUrl().startsWith("https://www.instagram.com/p/") ||
                                            webView.getUrl().startsWith("https://www.instagram.com/stories/"))) {
                                fab.show();
                            } else if (fab.isShown()) {
                                fab.hide();
                            }
                        }
                        fabVisible = true;
                    }, 200);
                }
            });
        }
    }

}
