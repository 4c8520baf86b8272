package app.handler;

import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import f.d.c0.f.a_2;

/**
 * Observer that records errors to Firebase Crashlytics.
 */
public class ErrorReportingSubscriber extends a_2<Object> {

    public final InstagramUrlHandler urlHandler;

    public ErrorReportingSubscriber(InstagramUrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    @Override
    public void a() {
        // nothing to do on completion
    }

    @Override
    public void b(Throwable throwable) {
        // Every error that reaches this observer is recorded as a non-fatal report. The stored
        // handler plays no part in reporting.
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    @Override
    public void c(Object object) {
        // values are ignored
    }
}
