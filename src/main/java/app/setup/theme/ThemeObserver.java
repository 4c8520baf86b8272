package app.setup.theme;

import android.view.View;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView.FirstSetupClass;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import f.d.c0.f.a_2;

/**
 * Observer for the UI work in ThemeApplyListener; errors are reported, completion zooms the card
 * back in.
 */
public class ThemeObserver extends a_2<Object> {
    public final ThemeApplyListener applyListener;

    public ThemeObserver(ThemeApplyListener listener) {
        this.applyListener = listener;
    }


    @Override
    public void c(Object o) {

        String onNextTextKey = "onNext - " + o;

    }

    @Override
    public void b(Throwable th) {
        FirebaseCrashlytics.getInstance().recordException(th);
    }

    @Override
    public void a() {
        // Waits 300 ms, then moves to the UI thread because completion may arrive on another
        // thread.
        FirstSetupClass.getHandler(applyListener.zoomOut.activity).postDelayed(() -> {

            applyListener.zoomOut.activity.runOnUiThread(() -> {
                FirstSetupClass.getCardView(applyListener.zoomOut.activity).setLayerType(View.LAYER_TYPE_HARDWARE, null);

                //Play zoom in animation for setup card
                YoYo.with(Techniques.ZoomIn).withListener(new LandingAnimListener(ThemeObserver.this))
                        .duration(300)
                        .playOn(FirstSetupClass.getCardView(applyListener.zoomOut.activity));

            });

        }, 300);
    }
}
