/*
 * Receives the end of the recoloring Observable. A failure is recorded with Firebase Crashlytics
 * and ends the chain there. On completion it waits 300 ms, gives the card a hardware layer and
 * plays a 300 ms zoom-in, whose end starts the LandingAnimListener step.
 */
package app.setup.theme;

import android.view.View;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView.FirstSetupClass;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.observers.DisposableObserver;

public class ThemeObserver extends DisposableObserver<Object> {
    public final ThemeApplyListener applyListener;

    public ThemeObserver(ThemeApplyListener listener) {
        this.applyListener = listener;
    }


    /**
     * The Observable only completes or fails, so no items arrive here.
     */
    @Override
    public void onNext(Object o) {

    }

    @Override
    public void onError(Throwable th) {
        FirebaseCrashlytics.getInstance().recordException(th);
    }

    @Override
    public void onComplete() {
        applyListener.zoomOut.activity.handler.postDelayed(() -> {

            // runOnUiThread keeps the view work on the UI thread, whatever thread the handler runs
            // on.
            applyListener.zoomOut.activity.runOnUiThread(() -> {
                applyListener.zoomOut.activity.cardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                //Play zoom in animation for setup card
                YoYo.with(Techniques.ZoomIn).withListener(new LandingAnimListener(ThemeObserver.this))
                        .duration(300)
                        .playOn(applyListener.zoomOut.activity.cardView);

            });

        }, 300);
    }
}
