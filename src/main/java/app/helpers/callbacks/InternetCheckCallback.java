package app.helpers.callbacks;

import com.DaldaNex.V.X.your_Instagram.Utility.Helper.inAppBrowser.ExternalLinks;

import io.reactivex.observers.DisposableObserver;

/**
 * Answer of the connection check started by the in-app browser's pull-to-refresh: with a
 * connection the page reloads, without one the page fades out and the no-connection screen opens.
 * The check answers on a background thread, so the work is posted to the browser's handler.
 */
public class InternetCheckCallback extends DisposableObserver<Boolean> {

    public final ExternalLinks browser;

    public InternetCheckCallback(ExternalLinks browser) {
        this.browser = browser;
    }

    @Override
    public void onNext(Boolean isConnected) {
        browser.handler.post(() -> {
            if (isConnected) {
                browser.webView.reload();
            } else {
                browser.fadeOutView(true);
            }
        });
    }

    @Override
    public void onError(Throwable e) {
        browser.handler.post(() -> browser.fadeOutView(true));
    }

    @Override
    public void onComplete() {
    }
}
