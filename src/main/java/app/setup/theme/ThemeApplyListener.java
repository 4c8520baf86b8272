/*
 * Runs after the setup card's zoom-out ends and moves the screen from the previous colors to the
 * new ones. The activity's mainColor and secondaryColor fields hold the old values and
 * SimpleUiActivity's statics hold the new ones, so the bars and background fade between them over
 * 300 ms. After another 300 ms it recolors the card, texts, logo and next button and rebinds the
 * color list on the UI thread. It then hands completion to a ThemeObserver, which zooms the card
 * back in.
 */
package app.setup.theme;

import android.animation.Animator;
import android.graphics.Color;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView.FirstSetupClass;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class ThemeApplyListener implements Animator.AnimatorListener {
    public final ZoomOutAnimListener zoomOut;

    public ThemeApplyListener(ZoomOutAnimListener zoomOutAnimListener) {
        this.zoomOut = zoomOutAnimListener;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The old colors come from the activity fields, which ColorSelectListener fills from the
        // statics just before overwriting them.
        zoomOut.activity.appHelper.setStatusAndNavBarColor(zoomOut.activity, Color.parseColor(zoomOut.activity.secondaryColor), Color.parseColor(SimpleUiActivity.secondaryColor), true, 300);
        zoomOut.activity.appHelper.fadeBackgroundColor(zoomOut.activity.rootLayout, Color.parseColor(zoomOut.activity.mainColor), Color.parseColor(SimpleUiActivity.mainColor), 300);

        // Waits for the 300 ms fades to finish before recoloring the hidden card.
        zoomOut.activity.handler.postDelayed(() -> {
            zoomOut.activity.cardView.setLayerType(View.LAYER_TYPE_NONE, null);

            Observable.create(emitter -> {
                try {
                    zoomOut.activity.runOnUiThread(() -> {
                        zoomOut.activity.cardView.setCardBackgroundColor(Color.parseColor(SimpleUiActivity.textColor));

                        zoomOut.activity.titleView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
                        zoomOut.activity.subtitleView.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
                        zoomOut.activity.logoView.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));

                        // In AMOLED mode the button is tinted with the accent color and always
                        // gets white text; otherwise it takes the main color, with text chosen by
                        // how dark that color is.
                        if (zoomOut.activity.prefs.getString2("AmoledKey").equals("true")) {
                            zoomOut.activity.nextButton.setBackground(zoomOut.activity.appHelper.createTintedSelector(SimpleUiActivity.accentColor));
                            zoomOut.activity.nextButton.setTextColor(Color.WHITE);
                        } else {
                            zoomOut.activity.nextButton.setBackground(zoomOut.activity.appHelper.createTintedSelector(SimpleUiActivity.mainColor));

                            if (zoomOut.activity.appHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                                zoomOut.activity.nextButton.setTextColor(Color.WHITE);
                            } else {
                                zoomOut.activity.nextButton.setTextColor(Color.BLACK);
                            }
                        }

                        FirstSetupClass firstSetupClass = zoomOut.activity;
                        // A fresh item list and adapter make every row re-read the new static
                        // colors.
                        firstSetupClass.colorItems = firstSetupClass.buildColorItems();

                        ColorListAdapter adapter = new ColorListAdapter(
                                zoomOut.activity, zoomOut.activity.colorItems,
                                zoomOut.activity.getResources().getStringArray(R.array.themes_items),
                                zoomOut.activity.iconResIds);
                        zoomOut.activity.colorList.setAdapter(adapter);
                    });

                    // Runs on the io thread right after the block is posted, so completion is
                    // signalled before the posted recoloring has necessarily run; the observer's
                    // own 300 ms delay follows.
                    emitter.onComplete();

                } catch (Exception ex) {
                    // Only failures while posting land here; exceptions inside the posted block
                    // are thrown on the UI thread instead.
                    emitter.onError(ex);
                }
            }).subscribeOn(Schedulers.io()).subscribe(new ThemeObserver(ThemeApplyListener.this));
        }, 300);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
