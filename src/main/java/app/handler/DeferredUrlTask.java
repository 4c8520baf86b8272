package app.handler;

import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;

/**
 * Runnable that asks the handler's page for its profile image (InstagramScripts.loadProfileImage)
 * when the page is set.
 */
public class DeferredUrlTask implements Runnable {

    public final InstagramUrlHandler urlHandler;

    public DeferredUrlTask(InstagramUrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    @Override
    public void run() {
        // A null page makes the task do nothing. Otherwise the page and its url are handed to the
        // script helper exactly as they are read at run time.
        if (urlHandler.webView != null) {
            urlHandler.scriptHelper.loadProfileImage(urlHandler.webView, urlHandler.currentUrl);
        }
    }
}
