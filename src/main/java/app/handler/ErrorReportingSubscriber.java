/*
 * Observes an RxJava stream only for its failures: values and completion are ignored, and each
 * error that reaches onError is recorded through the Crashlytics instance.
 */
package app.handler;

import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer that records errors to Firebase Crashlytics.
 */
public class ErrorReportingSubscriber extends DisposableObserver<Object> {

    public final InstagramUrlHandler urlHandler;

    public ErrorReportingSubscriber(InstagramUrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    @Override
    public void onComplete() {
        // nothing to do on completion
    }

    @Override
    public void onError(Throwable throwable) {
        // The exception is recorded and not rethrown, so the error ends the subscription without
        // reaching any other handler here.
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    @Override
    public void onNext(Object object) {
        // values are ignored
    }
}
