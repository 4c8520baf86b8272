/*
 * Rx observer that only reports failures: any Throwable reaching onError is recorded as a
 * non-fatal exception in Firebase Crashlytics, while emitted items and completion are ignored.
 */
package app.popup;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.observers.DisposableObserver;

public class CrashReportSubscriber extends DisposableObserver<Object> {
    public final SimpleUiActivity activity;

    public CrashReportSubscriber(SimpleUiActivity simpleUiActivity) {
        this.activity = simpleUiActivity;
    }

    @Override
    public void onError(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object object) {
    }
}
